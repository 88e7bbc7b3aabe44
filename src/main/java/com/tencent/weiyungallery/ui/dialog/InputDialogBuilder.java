/*
 * Holds the options for an input dialog and round-trips them through a Bundle. toBundle writes
 * every field under a fixed string key, and fromBundle reads the fields back with the same
 * defaults as the field initialisers. createFragment passes the builder to
 * InputDialogFragment.newInstance, and the fragment rebuilds a fresh builder from that bundle in
 * onCreateView, so only what toBundle writes reaches the dialog. The value -1 marks an unset
 * button id, input type or layout, and a null title or button text means none is set.
 */
package com.tencent.weiyungallery.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;

public class InputDialogBuilder {

    /**
     * -1 means no length limit; any other value becomes an InputFilter.LengthFilter on the first
     * input of the fragment.
     */
    int maxInputSize = -1;
    /**
     * Package-visible and read directly by InputDialogFragment and InputTextWatcher; there are no
     * setters for this and inputVisible, so both stay true unless a bundle sets them false.
     */
    boolean inputEnable = true;
    boolean inputVisible = true;
    /**
     * A null title makes hasTitle false, and the fragment then hides the title view and its
     * divider.
     */
    private String title = null;
    private int titleGravity = Gravity.CENTER_HORIZONTAL;
    private String message = "";
    /**
     * -1 leaves the input type that the layout gives the first EditText.
     */
    private int inputType = -1;
    /**
     * -1 makes the fragment inflate its default fragment_dialog_input layout.
     */
    private int dialogLayout = -1;
    private int messageGravity = Gravity.LEFT;
    private int input2Type = -1;
    private String text1Hint = "";
    private String text2Hint = "";
    private String text1Text = "";
    private boolean input2Visible = false;
    private boolean input1Editable = true;
    private String posBtnText = null;
    private String negaBtnText = null;
    /**
     * hasPosBtn and hasNegaBtn test exactly for -1, so -1 cannot serve as a real button id.
     */
    private int posBtnId = -1;
    private int negaBtnId = -1;

    public String getTitle() {
        return title;
    }

    public boolean hasTitle() {
        return title != null;
    }

    public InputDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public InputDialogBuilder setMaxInputSize(int size) {
        this.maxInputSize = size;
        return this;
    }

    public int getInputType() {
        return inputType;
    }

    public int getDialogLayout() {
        return dialogLayout;
    }

    public InputDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public int getTitleGravity() {
        return titleGravity;
    }

    public int getMessageGravity() {
        return messageGravity;
    }

    public String getPosBtnText() {
        return posBtnText;
    }

    public InputDialogBuilder setPosBtnId(int id) {
        this.posBtnId = id;
        return this;
    }

    public InputDialogBuilder setNegaBtnId(int id) {
        this.negaBtnId = id;
        return this;
    }

    public int getPosBtnId() {
        return posBtnId;
    }

    public int getNegaBtnId() {
        return negaBtnId;
    }

    public String getNegaBtnText() {
        return negaBtnText;
    }

    /**
     * The fragment uses this static null test to decide whether to replace a button's layout
     * label.
     */
    public static boolean isNotNull(Object obj) {
        return obj != null;
    }

    public boolean hasPosBtn() {
        return posBtnId != -1;
    }

    public boolean hasNegaBtn() {
        return negaBtnId != -1;
    }

    public int getInput2Type() {
        return input2Type;
    }

    public String getText1Hint() {
        return text1Hint;
    }

    public String getText1Text() {
        return text1Text;
    }

    public String getText2Hint() {
        return text2Hint;
    }

    public boolean isInput2Visible() {
        return input2Visible;
    }

    public boolean isInput1Editable() {
        return input1Editable;
    }

    /**
     * Each key has to match its counterpart in fromBundle exactly, including "input2_visiable".
     * The title and button texts may be null here, and the Bundle stores the null.
     */
    public Bundle toBundle() {
        Bundle args = new Bundle();
        args.putCharSequence("title", title);
        args.putInt("title_gravity", titleGravity);
        args.putCharSequence("msg", message);
        args.putInt("max_input_size", maxInputSize);
        args.putInt("msg_gravity", messageGravity);
        args.putInt("input_type", inputType);
        args.putInt("dialog_layout", dialogLayout);
        args.putInt("pos_btn_id", posBtnId);
        args.putCharSequence("pos_btn_text", posBtnText);
        args.putInt("nega_btn_id", negaBtnId);
        args.putCharSequence("nega_btn_text", negaBtnText);
        args.putBoolean("input2_visiable", input2Visible);
        args.putBoolean("input1_editable", input1Editable);
        args.putCharSequence("text1_hint", text1Hint);
        args.putCharSequence("text2_hint", text2Hint);
        args.putInt("input2_type", input2Type);
        args.putBoolean("input_enable", inputEnable);
        args.putBoolean("input_visible", inputVisible);
        args.putCharSequence("text1_text", text1Text);
        return args;
    }

    /**
     * Expects a non-null Bundle. A string field is overwritten only when its key holds a non-null
     * value, so a missing or null title keeps the current one. The int and boolean reads fall back
     * to the initialiser defaults; for example, a bundle without "pos_btn_id" yields -1, and
     * hasPosBtn then returns false.
     */
    public InputDialogBuilder fromBundle(Bundle args) {
        CharSequence titleSeq = args.getCharSequence("title");
        if (null != titleSeq) {
            title = titleSeq.toString();
        }
        titleGravity = args.getInt("title_gravity", Gravity.CENTER_HORIZONTAL);
        CharSequence titleMsg = args.getCharSequence("msg");
        if (null != titleMsg) {
            message = titleMsg.toString();
        }
        maxInputSize = args.getInt("max_input_size", -1);
        inputType = args.getInt("input_type", -1);
        dialogLayout = args.getInt("dialog_layout", -1);
        messageGravity = args.getInt("msg_gravity", Gravity.LEFT);
        posBtnId = args.getInt("pos_btn_id", -1);
        CharSequence posBtnSequence = args.getCharSequence("pos_btn_text");
        if (null != posBtnSequence) {
            posBtnText = posBtnSequence.toString();
        }
        negaBtnId = args.getInt("nega_btn_id", -1);
        CharSequence negaBtnSeq = args.getCharSequence("nega_btn_text");
        if (null != negaBtnSeq) {
            negaBtnText = negaBtnSeq.toString();
        }

        // This read has no explicit default, so a missing key gives false, which matches the
        // field's initial value.
        input2Visible = args.getBoolean("input2_visiable");
        input1Editable = args.getBoolean("input1_editable", true);
        CharSequence text1Seq = args.getCharSequence("text1_hint");
        if (null != text1Seq) {
            text1Hint = text1Seq.toString();
        }
        CharSequence text2Seq = args.getCharSequence("text2_hint");
        if (null != text2Seq) {
            text2Hint = text2Seq.toString();
        }

        input2Type = args.getInt("input2_type", -1);
        inputEnable = args.getBoolean("input_enable", true);
        inputVisible = args.getBoolean("input_visible", true);

        CharSequence text1TextSeq = args.getCharSequence("text1_text");
        if (text1TextSeq != null) {
            text1Text = text1TextSeq.toString();
        }
        return this;
    }

    /**
     * Each call creates a new fragment that carries a bundle built at that moment; setter calls
     * made afterwards do not reach fragments that already exist.
     */
    public InputDialogFragment createFragment() {
        return InputDialogFragment.newInstance(this);
    }
}
