/*
 * Renders a custom chat message holding a multiple-choice question with two to five answers, and
 * sends the tapped answer out through the event bus. inflateContentView wires the five answer rows
 * and reads a per-conversation flag from shared preferences. bindContentView fills the title and
 * labelled answers from the message attachment. A tap in onClick picks the answer by row, and
 * sendP2pMsg posts it with the question id. After sending, the rows are disabled and the flag is
 * stored under the other party's account id, so holders inflated later for that conversation start
 * with the rows unclickable.
 */
package com.evranor.makefriends.extension;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.sylavex.lib.util.SPUtil;
import com.evranor.makefriends.bean.AnswersInfo;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.uinfo.MsgRefreshEvent;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MsgViewHolderGuess extends MsgViewHolderBase implements View.OnClickListener {

    private TextView mTvQuestionTitle, mTvQuestionAnswerA, mTvQuestionAnswerB, mTvQuestionAnswerC, mTvQuestionAnswerD, mTvQuestionAnswerE;
    private QuestionAttachment questionAttachment;
    /**
     * Answer texts in attachment order; index 0 maps to row A and index 4 to row E.
     */
    private List<String> answersList;
    /**
     * Account id of the other side of the current chat, read from preferences; it doubles as the
     * preference key for the answered flag, and null means no answer listeners are attached.
     */
    private String clickableKey;
    private String clickableValue;
    /**
     * Question id as a string, captured in bindContentView and sent along with the chosen answer.
     */
    private String askId;

    public MsgViewHolderGuess(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.chat_question_five;
    }

    @Override
    protected void inflateContentView() {
        mTvQuestionTitle = (TextView) view.findViewById(R.id.tv_question_title);
        mTvQuestionAnswerA = (TextView) view.findViewById(R.id.tv_question_answerA);
        mTvQuestionAnswerB = (TextView) view.findViewById(R.id.tv_question_answerB);
        mTvQuestionAnswerC = (TextView) view.findViewById(R.id.tv_question_answerC);
        mTvQuestionAnswerD = (TextView) view.findViewById(R.id.tv_question_answerD);
        mTvQuestionAnswerE = (TextView) view.findViewById(R.id.tv_question_answerE);

        //首先获取当前聊天的对方yunxinAccid
        clickableKey= SPUtil.getString(context,"IS_CHATTING_ACCID");

        // Without an account id there is no key to record the answer under, so the rows get no
        // listeners and taps on them do nothing.
        if (clickableKey != null) {
            mTvQuestionAnswerA.setOnClickListener(this);
            mTvQuestionAnswerB.setOnClickListener(this);
            mTvQuestionAnswerC.setOnClickListener(this);
            mTvQuestionAnswerD.setOnClickListener(this);
            mTvQuestionAnswerE.setOnClickListener(this);
            clickableValue = SPUtil.getString(context,clickableKey);
            // setOnClickListener above makes each row clickable, so the disabling must come after
            // it; the stored value "clickabletrue" means an answer was already sent in this
            // conversation.
            if (clickableValue != null && clickableValue.equals("clickabletrue")) {
                mTvQuestionAnswerA.setClickable(false);
                mTvQuestionAnswerB.setClickable(false);
                mTvQuestionAnswerC.setClickable(false);
                mTvQuestionAnswerD.setClickable(false);
                mTvQuestionAnswerE.setClickable(false);
            } else {
                mTvQuestionAnswerA.setClickable(true);
                mTvQuestionAnswerB.setClickable(true);
                mTvQuestionAnswerC.setClickable(true);
                mTvQuestionAnswerD.setClickable(true);
                mTvQuestionAnswerE.setClickable(true);
            }
        }
    }


    @Override
    protected void bindContentView() {

        // The attachment must be a QuestionAttachment, or this cast throws ClassCastException.
        questionAttachment = (QuestionAttachment) message.getAttachment();
        askId = "" + questionAttachment.getAskInfo().getId();
        answersList = new ArrayList<>();
        ArrayList<AnswersInfo> answersInfos = questionAttachment.getAskInfo().getAnswers();
        for (AnswersInfo answers : answersInfos) {
            answersList.add(answers.getText());
        }
        // Lists outside two to five answers leave the title and rows untouched. Rows C to E are
        // made visible first so a holder previously bound to a shorter question does not keep them
        // hidden; each case then hides the rows beyond the answer count.
        if (answersList!=null&&answersList.size()>=2&&answersList.size()<=5) {
            mTvQuestionAnswerC.setVisibility(View.VISIBLE);
            mTvQuestionAnswerD.setVisibility(View.VISIBLE);
            mTvQuestionAnswerE.setVisibility(View.VISIBLE);
            switch (answersList.size()) {
                case 2:
                    mTvQuestionTitle.setText(questionAttachment.getAskInfo().getTitle().toString());
                    mTvQuestionAnswerA.setText("A" + "." + answersList.get(0).toString());
                    mTvQuestionAnswerB.setText("B" + "." + answersList.get(1).toString());
                    mTvQuestionAnswerC.setVisibility(View.GONE);
                    mTvQuestionAnswerD.setVisibility(View.GONE);
                    mTvQuestionAnswerE.setVisibility(View.GONE);
                    break;
                // Example: three answers "x", "y", "z" show as A.x, B.y and C.z, with rows D and E
                // gone.
                case 3:
                    mTvQuestionTitle.setText(questionAttachment.getAskInfo().getTitle().toString());
                    mTvQuestionAnswerA.setText("A" + "." + answersList.get(0).toString());
                    mTvQuestionAnswerB.setText("B" + "." + answersList.get(1).toString());
                    mTvQuestionAnswerC.setText("C" + "." + answersList.get(2).toString());
                    mTvQuestionAnswerD.setVisibility(View.GONE);
                    mTvQuestionAnswerE.setVisibility(View.GONE);
                    break;
                case 4:
                    mTvQuestionTitle.setText(questionAttachment.getAskInfo().getTitle().toString());
                    mTvQuestionAnswerA.setText("A" + "." + answersList.get(0).toString());
                    mTvQuestionAnswerB.setText("B" + "." + answersList.get(1).toString());
                    mTvQuestionAnswerC.setText("C" + "." + answersList.get(2).toString());
                    mTvQuestionAnswerD.setText("D" + "." + answersList.get(3).toString());
                    mTvQuestionAnswerE.setVisibility(View.GONE);
                    break;
                case 5:
                    mTvQuestionTitle.setText(questionAttachment.getAskInfo().getTitle().toString());
                    mTvQuestionAnswerA.setText("A" + "." + answersList.get(0).toString());
                    mTvQuestionAnswerB.setText("B" + "." + answersList.get(1).toString());
                    mTvQuestionAnswerC.setText("C" + "." + answersList.get(2).toString());
                    mTvQuestionAnswerD.setText("D" + "." + answersList.get(3).toString());
                    mTvQuestionAnswerE.setText("E" + "." + answersList.get(4).toString());

                    break;
            }
        }


    }


    @Override
    public void onClick(View view) {
        // Uses the same size range as bindContentView; within it each row id selects its matching
        // list index, and rows hidden as GONE receive no taps, so the index stays inside the list.
        if (answersList!=null&&answersList.size()>=2&&answersList.size()<=5){
            switch (view.getId()){
                case R.id.tv_question_answerA:
                    sendP2pMsg(answersList.get(0).toString(),askId);
                    break;
                case R.id.tv_question_answerB:
                    sendP2pMsg(answersList.get(1).toString(),askId);
                    break;
                case R.id.tv_question_answerC:
                    sendP2pMsg(answersList.get(2).toString(),askId);
                    break;
                case R.id.tv_question_answerD:
                    sendP2pMsg(answersList.get(3).toString(),askId);
                    break;
                case R.id.tv_question_answerE:
                    sendP2pMsg(answersList.get(4).toString(),askId);
                    break;
            }
        }


    }


    /**
     * Posts the answer text and question id as a MsgRefreshEvent to EventBus subscribers. Then,
     * 100 ms later on a Handler for the calling thread, it disables all five rows and stores the
     * answered flag under the chat partner's key, which inflateContentView reads for later
     * holders.
     */
    public void sendP2pMsg(String t, String askId) {
        EventBus.getDefault().post(new MsgRefreshEvent(t, askId));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTvQuestionAnswerA.setClickable(false);
                mTvQuestionAnswerB.setClickable(false);
                mTvQuestionAnswerC.setClickable(false);
                mTvQuestionAnswerD.setClickable(false);
                mTvQuestionAnswerE.setClickable(false);
                SPUtil.put(context, clickableKey, "clickabletrue");
            }
        }, 100);


    }


}
