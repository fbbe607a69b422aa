/*
 * Binds each FoundDeviceItem to a device card in one of three states: disconnected, connecting or
 * connected. The state sets the earbud image, the status text and icon, the card background and
 * which views react to taps. A tap on a disconnected card goes through DialogClickListener kind 0
 * to itemClickListener. Taps on a connected card go to EarphoneSettingClickListener. A connecting
 * card shows a spinning icon whose animator is kept in the status TextView's tag, so it can be
 * stopped when the holder is rebound or recycled.
 */
package app.devices;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.RotateDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.device.BleSession;
import app.bluetooth2.DeviceModel;
import app.device.settings.ColorOption;
import app.device.settings.ConnectionState;

import com.calvovel.ows.R;
import com.calvovel.ows.databinding.ItemDeviceConnectBinding;


import java.util.ArrayList;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read at click time by DialogClickListener kind 0, which passes it the tapped
     * FoundDeviceItem; while it is null, taps on disconnected cards do nothing.
     */
    public Function1 itemClickListener;
    /**
     * The list order gives the adapter positions. Nothing in this class changes the list or calls
     * notify, so code that edits it must notify the adapter itself.
     */
    public final ArrayList<FoundDeviceItem> items = new ArrayList<>();

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Stops any spinner still running on a holder that leaves the screen. The cast holds
        // because onCreateViewHolder only creates DeviceConnectViewHolder.
        cancelSpinner(((DeviceConnectViewHolder) holder).binding.notConnectedText);
    }

    /**
     * The tag holds the animator started in the connecting branch. Clearing the tag makes a second
     * call a no-op.
     */
    private static void cancelSpinner(TextView textView) {
        Object tag = textView.getTag();
        if (tag instanceof ObjectAnimator) {
            ((ObjectAnimator) tag).cancel();
            textView.setTag(null);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the item view to the parent itself.
        ItemDeviceConnectBinding binding = ItemDeviceConnectBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new DeviceConnectViewHolder(binding);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceConnectViewHolder viewHolder = (DeviceConnectViewHolder) holder;
        Context context = viewHolder.itemView.getContext();
        // Reads the item at the holder's binding-adapter position, not the position argument.
        Object obj = this.items.get(viewHolder.getBindingAdapterPosition());
        FoundDeviceItem foundDeviceItem = (FoundDeviceItem) obj;
        ImageView imageView = viewHolder.binding.settingsImage;
        TextView textView = viewHolder.binding.notConnectedText;
        // The holder may last have been bound as connecting, so its old spinner is stopped before
        // the new state is applied.
        cancelSpinner(textView);
        TextView textView2 = viewHolder.binding.nameText;
        View view = viewHolder.binding.container;
        ImageView imageView2 = viewHolder.binding.deviceImage;
        textView2.setText(foundDeviceItem.name);
        boolean isConnected = foundDeviceItem.connected;
        boolean isConnecting = foundDeviceItem.connecting;
        ColorOption color = foundDeviceItem.color;
        DeviceModel deviceType = foundDeviceItem.type;
        // connecting is tested before connected, so an item with both flags true is drawn as
        // connecting. The switches below throw NullPointerException on a null model or color.
        if (!isConnected && !isConnecting) {
            switch (deviceType) {
                case OldAirFlow:
                case AirFlow:
                case AirFlowZoom:
                case AirFlowSpecial: {
                    int layoutResId;
                    // Invalid shares the black images. Any other ColorOption constant reaches
                    // default and throws.
                    switch (color) {
                        case Invalid:
                        case Black:
                            layoutResId = R.drawable.img_earphone_preview_black_left1_right1;
                            break;
                        case White:
                            layoutResId = R.drawable.img_earphone_preview_white_left1_right1;
                            break;
                        case Beige:
                            layoutResId = R.drawable.img_earphone_preview_beige_left1_right1;
                            break;
                        default:
                            throw new NoWhenBranchMatchedException();
                    }
                    imageView2.setImageResource(layoutResId);
                    break;
                }
                case AirComm:
                    imageView2.setImageResource(R.drawable.img_ows2_earphone_preview_black_left1_right1);
                    break;
                // Models outside the five cases get no image set here.
                default:
                    break;
            }
            // 8 is View.GONE: the settings icon is hidden unless the device is connected.
            imageView.setVisibility(8);
            textView.setTextColor(-6710887);
            textView.setText(context.getString(R.string.list_disconnected));
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_disconnect, 0, 0, 0);
            view.setBackgroundResource(R.drawable.shape_device_not_select);
            // Clears the name and icon listeners that a connected binding may have set on this
            // reused holder, so only the whole card handles taps.
            imageView.setOnClickListener(null);
            textView2.setOnClickListener(null);
            view.setOnClickListener(new DialogClickListener(this, 0, foundDeviceItem));
        } else if (isConnecting) {
            // In this state only OldAirFlow, AirFlow and AirComm get an image. AirFlowZoom and
            // AirFlowSpecial keep whatever the image view already shows.
            if (deviceType != DeviceModel.OldAirFlow && deviceType != DeviceModel.AirFlow) {
                if (deviceType == DeviceModel.AirComm) {
                    imageView2.setImageResource(R.drawable.img_ows2_earphone_preview_black_left1_right1);
                }
            } else {
                int layoutResId;
                switch (color) {
                    case Invalid:
                    case Black:
                        layoutResId = R.drawable.img_earphone_preview_black_left1_right1;
                        break;
                    case White:
                        layoutResId = R.drawable.img_earphone_preview_white_left1_right1;
                        break;
                    case Beige:
                        layoutResId = R.drawable.img_earphone_preview_beige_left1_right1;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                imageView2.setImageResource(layoutResId);
            }
            imageView.setVisibility(8);
            textView.setTextColor(-13421773);
            textView.setText(context.getResources().getString(R.string.connecting));
            // Spinning "connecting" icon
            RotateDrawable rotateDrawable = new RotateDrawable();
            rotateDrawable.setDrawable(AppCompatResources.getDrawable(context, R.drawable.icon_connecting));
            // A pivot of 0.5 on both axes turns the icon about its centre.
            rotateDrawable.setPivotX(0.5f);
            rotateDrawable.setPivotY(0.5f);
            rotateDrawable.setFromDegrees(0.0f);
            rotateDrawable.setToDegrees(360.0f);
            // RotateDrawable maps level 0 to 10000 linearly onto 0 to 360 degrees. With a linear
            // interpolator over 2000 ms, that is one steady turn every 2 seconds. A repeat count
            // of -1 is ValueAnimator.INFINITE, so the spinner runs until cancelSpinner stops it.
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(rotateDrawable, "level", 0, 10000);
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.setDuration(2000L);
            objectAnimator.setRepeatCount(-1);
            objectAnimator.start();
            // Stored on the TextView so onViewRecycled and the next bind can find and cancel it.
            textView.setTag(objectAnimator);
            textView.setCompoundDrawablesWithIntrinsicBounds(rotateDrawable, null, null, null);
            view.setBackgroundResource(R.drawable.shape_device_not_select);
            imageView.setOnClickListener(null);
            textView2.setOnClickListener(null);
            // All three listeners are cleared, so a connecting card ignores taps.
            view.setOnClickListener(null);
        } else {
            switch (deviceType) {
                case OldAirFlow:
                case AirFlow:
                case AirFlowZoom:
                case AirFlowSpecial: {
                    // Preview images per color: both earbuds, left only, right only
                    Pair[] pairs = new Pair[3];
                    Integer[] blackImages = {R.drawable.img_earphone_preview_black_left1_right1,
                            R.drawable.img_earphone_preview_black_left1_right0,
                            R.drawable.img_earphone_preview_black_left0_right1};
                    pairs[0] = new Pair<>(ColorOption.Black, blackImages);
                    Integer[] whiteImages = {R.drawable.img_earphone_preview_white_left1_right1,
                            R.drawable.img_earphone_preview_white_left1_right0,
                            R.drawable.img_earphone_preview_white_left0_right1};
                    pairs[1] = new Pair<>(ColorOption.White, whiteImages);
                    Integer[] beigeImages = {R.drawable.img_earphone_preview_beige_left1_right1,
                            R.drawable.img_earphone_preview_beige_left1_right0,
                            R.drawable.img_earphone_preview_beige_left0_right1};
                    pairs[2] = new Pair<>(ColorOption.Beige, beigeImages);
                    Map map = MapsKt.mapOf(pairs);
                    Log.i("TAG", "onBindViewHolderdeviceColor: " + color);
                    // The earbud states are matched as a pair. (Connected, Connected) picks index
                    // 0, (Connected, Disconnected) index 1, and (Disconnected, Connected) index 2.
                    // Any other pair, for example both disconnected, gives null.
                    Pair<ConnectionState, ConnectionState> m = new Pair<>(foundDeviceItem.leftState, foundDeviceItem.rightState);
                    ConnectionState connectionState = ConnectionState.Connected;
                    Integer imageRes;
                    // Pair equality compares both components with equals, so each test is a plain
                    // match on the two states.
                    if (Intrinsics.areEqual(m, new Pair<>(connectionState, connectionState))) {
                        Integer[] images = (Integer[]) map.get(color);
                        if (images != null) {
                            imageRes = images[0];
                        } else {
                            imageRes = null;
                        }
                    } else {
                        ConnectionState disconnected = ConnectionState.Disconnected;
                        if (Intrinsics.areEqual(m, new Pair<>(connectionState, disconnected))) {
                            Integer[] images = (Integer[]) map.get(color);
                            if (images != null) {
                                imageRes = images[1];
                            } else {
                                imageRes = null;
                            }
                        } else if (Intrinsics.areEqual(m, new Pair<>(disconnected, connectionState))) {
                            Integer[] images = (Integer[]) map.get(color);
                            if (images != null) {
                                imageRes = images[2];
                            } else {
                                imageRes = null;
                            }
                        } else {
                            imageRes = null;
                        }
                    }
                    // A null result becomes resource 0, which leaves the view with no image.
                    imageView2.setImageResource(imageRes != null ? imageRes.intValue() : 0);
                    break;
                }
                case AirComm:
                    imageView2.setImageResource(R.drawable.img_ows2_earphone_preview_black_left1_right1);
                    break;
                default:
                    break;
            }
            // 0 is View.VISIBLE: the settings icon shows only on connected cards.
            imageView.setVisibility(0);
            textView.setTextColor(-13421773);
            textView.setText(context.getString(R.string.device_connected));
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_connected, 0, 0, 0);
            view.setBackgroundResource(R.drawable.shape_device_selected);
            // Kinds 0 and 1 both open the earphone settings screen, so the icon and the name lead
            // to the same place.
            imageView.setOnClickListener(new EarphoneSettingClickListener(context, foundDeviceItem, 0));
            textView2.setOnClickListener(new EarphoneSettingClickListener(context, foundDeviceItem, 1));
            // Replaces the item name set at the start of binding with the static
            // BleSession.address, so a connected card shows that value instead.
            textView2.setText(BleSession.address);
        }
    }
}
