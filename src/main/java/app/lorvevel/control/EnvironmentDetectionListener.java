/*
 * Receives protocol callbacks about environment detection and turns them into SDK result messages
 * for the flow that the shared control object is running. Detection values and setting acks
 * complete a flow through updateResult only when the running flow's type matches the request.
 * Unsolicited detection notifications go out through updateGlobalResult instead. Timeouts and stop
 * events fail whatever flow is running, and the remaining callbacks do nothing. All state is read
 * from the shared control object, including its session and which earbud is the agent.
 */
package app.lorvevel.control;

import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelEnvironmentDetectionInfo;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelNotifyModuleId;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;

import ancmodel.AdaptiveAncStatus;
import ancdata.AncCallback;
import ancdata.EnvironmentDetectionData;
import role.DeviceRole2;
import app.lorvevel.anc.ProtocolListener;

public final class EnvironmentDetectionListener implements ProtocolListener {
   /**
    * Shared control object; every handler reads its session, logger, log tag and agent side, and
    * reports results back through it.
    */
   public final Ab1562DeviceControlImpl linker;

   public EnvironmentDetectionListener(Ab1562DeviceControlImpl linker) {
      this.linker = linker;
   }

   @Override
   public void onAncTurnOn() {
   }

   @Override
   public void notifyUpdateDeviceStatus(int progress, int total) {
   }

   @Override
   public void onProgressDone() {
   }

   @Override
   public void notifyEnvironmentDetectionInfo(EnvironmentDetectionData info) {
      this.linker.logger5.d(this.linker.logTag, "function = notifyEnvironmentDetectionInfo");
      // Values are dropped unless a GET_ENVIRONMENT_DETECTION_INFO flow is running, so a late or
      // unrequested report cannot complete a different request.
      FlowRequest currentFlow = this.linker.session.runningFlow;
      if (currentFlow != null && currentFlow.type == DeviceCommand.GET_ENVIRONMENT_DETECTION_INFO) {
         LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
         baseMsg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_INFO);
         // agent and partner values swap sides when the agent is the right earbud
         LorvevelEnvironmentDetectionInfo receivedObject = this.linker.isAgentRight ? new LorvevelEnvironmentDetectionInfo(info.firstValue, info.secondValue, info.thirdValue, info.partnerValue, info.agentValue) : new LorvevelEnvironmentDetectionInfo(info.firstValue, info.secondValue, info.thirdValue, info.agentValue, info.partnerValue);
         baseMsg.setMsgContent(receivedObject);
         this.linker.updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
      }

   }

   @Override
   public void OnRespSuccess(String mode) {
      // Only logs when no flow is running; a success response produces no result here.
      FlowRequest currentFlow = this.linker.session.runningFlow;
      if (currentFlow == null) {
         this.linker.logger5.d(this.linker.logTag, "state = mRunningFlow is null");
      }

   }

   @Override
   public void onErrorInfo(AncCallback info) {
   }

   @Override
   public void notifyAdaptiveEqIndex(DeviceRole2 role, byte stage) {
   }

   @Override
   public void notifyFullAdaptiveAncStatus(byte mode, AdaptiveAncStatus status) {
   }

   @Override
   public void onStageData(DeviceRole2 role, byte stage, byte[] data) {
   }

   @Override
   public void onStageComplete(DeviceRole2 role, byte stage) {
   }

   @Override
   public void notifyAdaptiveEqStatus(byte cmdId, byte status) {
   }

   @Override
   public void onAdaptiveEqDetectionStatus(byte cmdId, byte status) {
   }

   @Override
   public void onAdaptiveEqSuspendUpdateStatus(byte cmdId, byte value) {
   }

   @Override
   public void onNotify(byte cmdId, byte value) {
   }

   @Override
   public void notifyEarCanalCompensationStatus(byte cmdId, byte mode, byte value) {
   }

   @Override
   public void notifyWindInfo(byte cmdId, byte[] payload) {
   }

   @Override
   public void onSettingAck(byte cmdId, byte status) {
      FlowRequest currentFlow = this.linker.session.runningFlow;
      // One ack handler serves both the get and the set of the detection status, and cmdId 0 means
      // success; e.g. cmdId 0 with status 1 sends Integer 1 with STATUS_SUCCESS.
      if (currentFlow != null && (currentFlow.type == DeviceCommand.GET_ENVIRONMENT_DETECTION_STATUS || currentFlow.type == DeviceCommand.SET_ENVIRONMENT_DETECTION_STATUS)) {
         LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
         baseMsg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS);
         LorvevelStatusCode code;
         if (cmdId == 0) {
            baseMsg.setMsgContent(Integer.valueOf(status));
            code = LorvevelStatusCode.STATUS_SUCCESS;
         } else {
            // A nonzero cmdId is turned into error text by the control, and the flow fails with
            // that text as its content.
            baseMsg.setMsgContent(Ab1562DeviceControlImpl.toAncErrorMessage(this.linker, cmdId));
            code = LorvevelStatusCode.STATUS_FAIL;
         }

         this.linker.updateResult(code, baseMsg);
      } else {
         // During an info request an ack only signals failure: a zero cmdId sends nothing here,
         // which leaves the flow to be completed by notifyEnvironmentDetectionInfo.
         if (currentFlow != null && currentFlow.type == DeviceCommand.GET_ENVIRONMENT_DETECTION_INFO && cmdId != 0) {
            LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
            baseMsg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_INFO);
            baseMsg.setMsgContent(Ab1562DeviceControlImpl.toAncErrorMessage(this.linker, cmdId));
            this.linker.updateResult(LorvevelStatusCode.STATUS_FAIL, baseMsg);
         }
      }

   }

   @Override
   public void onAncStatus(byte cmdId, short value) {
   }

   @Override
   public void onResponseTimeout() {
      // Fails the running flow with STATUS_TIMEOUT. The message keeps the flow's messageId, and
      // its content is "TIMEOUT: " followed by the flow type. With no flow running, only a log
      // line is written.
      FlowRequest runningFlow = this.linker.session.runningFlow;
      if (runningFlow == null) {
         this.linker.logger5.d(this.linker.logTag, "state = mRunningFlow is null");
      } else {
         LorvevelBaseMsg msg = runningFlow != null ? new LorvevelBaseMsg() : null;
         if (runningFlow != null) {
            this.linker.logger5.d(this.linker.logTag, "onResponseTimeout: " + runningFlow.type);
            msg.setMessageId(runningFlow.messageId);
            msg.setMsgContent("TIMEOUT: " + runningFlow.type);
         }

         this.linker.updateResult(LorvevelStatusCode.STATUS_TIMEOUT, msg);
      }

   }

   @Override
   public void onStopped(String reason) {
      // Like onResponseTimeout, but it reports STATUS_FAIL, and the content is "FAIL: " followed
      // by the given reason.
      this.linker.logger5.d(this.linker.logTag, "onStopped: " + reason);
      FlowRequest runningFlow = this.linker.session.runningFlow;
      if (runningFlow == null) {
         this.linker.logger5.d(this.linker.logTag, "state = mRunningFlow is null");
      } else {
         LorvevelBaseMsg msg = runningFlow != null ? new LorvevelBaseMsg() : null;
         if (runningFlow != null) {
            this.linker.logger5.d(this.linker.logTag, "onStopped: " + runningFlow.type);
            msg.setMessageId(runningFlow.messageId);
            msg.setMsgContent("FAIL: " + reason);
         }

         this.linker.updateResult(LorvevelStatusCode.STATUS_FAIL, msg);
      }

   }

   @Override
   public void onNotify(int eventId, Object data) {
      // An unsolicited detection report is handled whether or not a flow is running, and it goes
      // out through updateGlobalResult instead of completing a flow.
      if (eventId == LorvevelNotifyModuleId.NOTIFY_ENVIRONMENT_DETECTION_INFO.getValue()) {
         LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
         baseMsg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_INFO);
         // For this eventId the data is cast to EnvironmentDetectionData, so any other object type
         // throws ClassCastException. The agent and partner values are then swapped for a
         // right-side agent, as in notifyEnvironmentDetectionInfo.
         EnvironmentDetectionData info = (EnvironmentDetectionData)data;
         LorvevelEnvironmentDetectionInfo receivedObject = this.linker.isAgentRight ? new LorvevelEnvironmentDetectionInfo(info.firstValue, info.secondValue, info.thirdValue, info.partnerValue, info.agentValue) : new LorvevelEnvironmentDetectionInfo(info.firstValue, info.secondValue, info.thirdValue, info.agentValue, info.partnerValue);
         baseMsg.setMsgContent(receivedObject);
         Ab1562DeviceControlImpl.updateGlobalResult(this.linker, LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
      }

   }

   @Override
   public void onAdaptiveEqDetectionRuntimeStatus(byte protocolVersion, byte payloadLength) {
   }
}
