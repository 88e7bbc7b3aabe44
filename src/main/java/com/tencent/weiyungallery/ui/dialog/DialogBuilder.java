/*
 * Options object for ConfirmDialog that converts to and from a Bundle, so the options survive as
 * fragment arguments. Setters return this for chaining, and -1 marks an unset layout, button id,
 * cancel id or color. toBundle writes every field and fromBundle reads them back into this
 * instance. build wraps newInstance, which stores the bundle as arguments.
 */
package com.tencent.weiyungallery.ui.dialog;

import android.os.Bundle;

public class DialogBuilder {
    /**
     * Null means no title, which is what hasTitle checks.
     */
    private String title = null;
    private String message = "";
    private int contentLayout = -1;
    /**
     * Defaults passed to setGravity on the title and message views; they match fromBundle's
     * fallbacks.
     */
    private int titleGravity = 1;
    private int messageGravity = 3;
    private String posText = null;
    private String negaText = null;
    /**
     * An id of -1 means the button is absent; any other id shows the button and is dispatched when
     * it is clicked.
     */
    private int posBtnId = -1;
    private int negaBtnId = -1;
    private int cancelId = -1;
    /**
     * Only title, message, message gravity and the two button ids have setters here; the remaining
     * fields change only through fromBundle.
     */
    private boolean cancelable = true;
    private boolean posBold = false;
    private boolean negaBold = false;
    private int msgColor = -1;
    private int negaColor = -1;
    private int posColor = -1;

    public String getTitle() {
        return this.title;
    }

    public boolean hasTitle() {
        return this.title != null;
    }

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getMessage() {
        return this.message;
    }

    public int getContentLayout() {
        return this.contentLayout;
    }

    public DialogBuilder setMessage(String s) {
        this.message = s;
        return this;
    }

    public int getTitleGravity() {
        return titleGravity;
    }

    public int getMessageGravity() {
        return messageGravity;
    }

    /**
     * Sets the message gravity only; title gravity has no setter.
     */
    public DialogBuilder setGravity(int messageGravity) {
        this.messageGravity = messageGravity;
        return this;
    }

    public boolean isPosBold() {
        return posBold;
    }

    public boolean isNegaBold() {
        return negaBold;
    }

    public String getPosText() {
        return posText;
    }

    public DialogBuilder setPosBtnId(int posBtnId) {
        this.posBtnId = posBtnId;
        return this;
    }

    public int getMsgColor() {
        return msgColor;
    }

    public int getPosColor() {
        return posColor;
    }

    public int getNegaColor() {
        return negaColor;
    }

    public DialogBuilder setNegaBtnId(int negaBtnId) {
        this.negaBtnId = negaBtnId;
        return this;
    }

    public int getPosBtnId() {
        return posBtnId;
    }

    public int getNegaBtnId() {
        return negaBtnId;
    }

    public int getCancelId() {
        return cancelId;
    }

    public String getNegaText() {
        return negaText;
    }

    /**
     * Static helper ConfirmDialog uses to decide whether to apply button text.
     */
    public static boolean isNotNull(Object obj) {
        return obj != null;
    }

    public boolean hasPosBtn() {
        return this.posBtnId != -1;
    }

    public boolean hasNegaBtn() {
        return this.negaBtnId != -1;
    }
    public boolean isCancelable() {
        return cancelable;
    }
    /**
     * Every field is written, nulls included, so fromBundle finds each key.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // The title is stored under titleAuthorText, and fromBundle reads the same key.
        bundle.putCharSequence("titleAuthorText", title);

        bundle.putInt("title_gravity", titleGravity);
        bundle.putCharSequence("msg", message);
        bundle.putInt("msg_gravity", messageGravity);
        bundle.putInt("content_layout", contentLayout);
        bundle.putInt("pos_btn_id", posBtnId);
        bundle.putCharSequence("pos_btn_text", posText);
        bundle.putInt("nega_btn_id", negaBtnId);
        bundle.putCharSequence("nega_btn_text", negaText);
        bundle.putBoolean("dialog_cancelable", cancelable);
        bundle.putInt("cancel_id", cancelId);
        bundle.putInt("msg_color", msgColor);
        bundle.putInt("pos_btn_color", posColor);
        bundle.putInt("nega_btn_color", negaColor);

        bundle.putBoolean("pos_btn_bold", posBold);
        bundle.putBoolean("nega_btn_bold", negaBold);
        return bundle;
    }

    /**
     * Reads into this instance and returns it. Text fields are replaced only when their key holds
     * a value, so a missing key keeps the current text.
     */
    public DialogBuilder fromBundle(Bundle args) {
        CharSequence tmp = args.getCharSequence("titleAuthorText");
        if (tmp != null) {
            title = tmp.toString();
        }
        titleGravity = args.getInt("title_gravity", 1);
        tmp = args.getCharSequence("msg");
        if (tmp != null) {
            message = tmp.toString();
        }
        messageGravity = args.getInt("msg_gravity", 3);
        contentLayout = args.getInt("content_layout", -1);
        posBtnId = args.getInt("pos_btn_id", -1);
        tmp = args.getCharSequence("pos_btn_text");
        if (tmp != null) {
            posText = tmp.toString();
        }
        negaBtnId = args.getInt("nega_btn_id", -1);
        tmp = args.getCharSequence("nega_btn_text");
        if (tmp != null) {
            negaText = tmp.toString();
        }
        // These reads have no explicit fallback, so a missing key gives false or 0; bundles made
        // by toBundle contain every key.
        cancelable = args.getBoolean("dialog_cancelable");
        cancelId = args.getInt("cancel_id");
        negaColor = args.getInt("nega_btn_color");
        posColor = args.getInt("pos_btn_color");
        msgColor = args.getInt("msg_color");
        posBold = args.getBoolean("pos_btn_bold");
        negaBold = args.getBoolean("nega_btn_bold");
        return this;
    }
    public ConfirmDialog build() {
        // The dialog receives a new bundle built from the options, so changes made to this builder
        // after build do not reach it.
        return ConfirmDialog.newInstance(this);
    }
}
