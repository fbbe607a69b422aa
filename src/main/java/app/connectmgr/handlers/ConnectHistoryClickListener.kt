/*
 * Each instance handles one kind of tap on the connection history page, chosen by the action code
 * it was built with. The delete case first edits the adapter's list locally. It then sends one
 * delete command per checked record through the current BLE client, without waiting for any reply.
 */
package app.connectmgr.handlers

import android.view.View
import app.ble.device.BleSession
import app.ble.device.ResponseMapper
import com.calvovel.ows.features.connectmgr.ConnectHistoryActivity
import app.device.command.DeleteConnectionRecord
import connection.model.ConnectionRecord

/**
 * 连接记录页面的点击事件：
 *   - 0 → 进入编辑模式
 *   - 1 → 退出编辑模式
 *   - 2 → 删除所有选中项并退出编辑模式
 *   - 其他 → 关闭 Activity
 */
class ConnectHistoryClickListener(
    private val activity: ConnectHistoryActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> activity.setEditMode(true)

            1 -> activity.setEditMode(false)

            2 -> {
                val historyAdapter = activity.historyAdapter
                val checked = historyAdapter.getCheckedItems()
                // With nothing checked the tap does nothing and edit mode stays on.
                if (checked.isEmpty()) return
                // 移除选中项
                val newList = ArrayList(historyAdapter.items)
                newList.removeAll { it in checked }
                historyAdapter.updateItems(newList)
                // 提交删除
                for (item in checked) {
                    // The client is fetched again for each item, and the reply callback is empty,
                    // so the rows removed above stay removed whatever each command returns.
                    BleSession.requireClient().execute(
                        DeleteConnectionRecord(item.key as ConnectionRecord),
                        ResponseMapper(14),
                        {}
                    )
                }
                activity.setEditMode(false)
            }

            else -> activity.finish()
        }
    }
}
