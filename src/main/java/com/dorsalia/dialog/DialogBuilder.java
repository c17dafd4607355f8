/*
 * Holds the settings for CheckDialog as a fluent builder: texts, per-part visibility, a listener
 * for each button and whether a click closes the dialog. Each setter and each show or hide method
 * stores one value and returns the same builder for chaining, and the dialog reads the values back
 * through the getters. Nothing is validated, so texts and listeners left unset stay null.
 */
package com.dorsalia.dialog;

import android.view.View;

public class DialogBuilder {

    private String title;
    private String message;
    private String detail;

    private boolean cancelable;

    /**
     * Title and message start visible; CheckDialog shows each as VISIBLE or GONE according to its
     * flag.
     */
    private boolean titleVisible = true;
    private boolean messageVisible = true;
    private boolean detailVisible = true;

    /**
     * Both buttons start visible until hideOk or hideCancel is called.
     */
    private boolean okVisible = true;
    private boolean cancelVisible = true;

    /**
     * Null until set; the dialog passes it straight to the button.
     */
    private String okText;
    private String cancelText;

    private View.OnClickListener listener;
    /**
     * Run on click after any auto-dismiss. With autoDismiss off and no listener, a click on that
     * button does nothing.
     */
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;

    /**
     * True by default, so either button closes the dialog unless setAutoDismiss(false) is called.
     */
    private boolean autoDismiss = true;

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Whichever of showTitle and hideTitle is called last decides the flag; the same holds for
     * each show/hide pair.
     */
    public DialogBuilder showTitle() {
        titleVisible = true;
        return this;
    }

    public DialogBuilder hideTitle() {
        titleVisible = false;
        return this;
    }

    public boolean isTitleVisible() {
        return titleVisible;
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public DialogBuilder showMessage() {
        messageVisible = true;
        return this;
    }

    public DialogBuilder hideMessage() {
        messageVisible = false;
        return this;
    }

    public boolean isMessageVisible() {
        return messageVisible;
    }

    public DialogBuilder setDetail(String detail) {
        this.detail = detail;
        return this;
    }

    public String getDetail() {
        return detail;
    }

    public DialogBuilder showDetail() {
        detailVisible = true;
        return this;
    }

    public DialogBuilder hideDetail() {
        detailVisible = false;
        return this;
    }

    public boolean isDetailVisible() {
        return detailVisible;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder showOk() {
        okVisible = true;
        return this;
    }

    public DialogBuilder hideOk() {
        okVisible = false;
        return this;
    }

    public boolean isOkVisible() {
        return okVisible;
    }

    public DialogBuilder showCancel() {
        cancelVisible = true;
        return this;
    }

    public DialogBuilder hideCancel() {
        cancelVisible = false;
        return this;
    }

    public boolean isCancelVisible() {
        return cancelVisible;
    }

    public String getOkText() {
        return okText;
    }

    public DialogBuilder setOkText(String okText) {
        this.okText = okText;
        return this;
    }

    public String getCancelText() {
        return cancelText;
    }

    public DialogBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public DialogBuilder setListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public View.OnClickListener getOkListener() {
        return okListener;
    }

    public DialogBuilder setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
        return this;
    }

    public View.OnClickListener getCancelListener() {
        return cancelListener;
    }

    public DialogBuilder setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    /**
     * Takes effect even after display, because the dialog checks it at each click.
     */
    public DialogBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public boolean isAutoDismiss() {
        return autoDismiss;
    }
}
