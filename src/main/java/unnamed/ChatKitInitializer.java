/*
 * Hooks the app's own message types into the NIM chat kit. A single parser is registered with the
 * SDK's message service to turn custom payloads into attachment objects. Each attachment class is
 * then mapped to the view holder class that draws it in the message list.
 */
package unnamed;

import com.evranor.makefriends.extension.CustomAttachParser;
import com.evranor.makefriends.extension.MsgViewHolderAVChat1;
import com.evranor.makefriends.extension.MsgViewHolderGuess;
import com.evranor.makefriends.extension.MsgViewHolderVoiceChat;
import com.evranor.makefriends.extension.QuestionAttachment;
import com.evranor.makefriends.extension.VoiceChatAttachment;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MsgService;

/**
 * The app's own chat cards: the parser of custom attachments and the view holder drawing each kind.
 */
public class ChatKitInitializer {

    public static void init() {
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        NimUIKit.registerMsgItemViewHolder(VoiceChatAttachment.class, MsgViewHolderVoiceChat.class);
        NimUIKit.registerMsgItemViewHolder(QuestionAttachment.class, MsgViewHolderGuess.class);
        // AVChatAttachment is the SDK's own call attachment class; it is mapped to an app holder
        // here too.
        NimUIKit.registerMsgItemViewHolder(AVChatAttachment.class, MsgViewHolderAVChat1.class);
    }
}
