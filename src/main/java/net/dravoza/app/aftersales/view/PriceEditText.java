/*
 * EditText for typing a refund amount. Two input filters are set: one refuses a leading dot and a
 * third decimal digit, and the other caps the text at 9 characters. A text watcher compares each
 * new value with refundMoney and, when the value is larger, restores the text from before the edit
 * and shows a toast. No cap applies while refundMoney is null or empty. Helpers fill in price ×
 * quantity or focus the field and open the keyboard, and the watcher is removed when the view is
 * detached.
 */
package net.dravoza.app.aftersales.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ToastUtil;

import java.math.BigDecimal;

/**
 * @Description: 申请退款信息
 */
public class PriceEditText extends EditText {
    /**
     * Upper limit for the amount, parsed again on every change; null or empty turns the limit off.
     */
    private String refundMoney;

    public PriceEditText(Context context) {
        super(context);
        init(context);
    }

    public PriceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PriceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化监听,和规则限制
     *
     * @param context
     */
    private void init(Context context) {
        //限制小数点位数
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning "" drops the insertion and returning null keeps it. This refuses a dot
                // typed into an empty field, so the amount cannot begin with ".".
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "";
                }
                if (dest.toString().contains(".")) {
                    // Example: dest "12.5" gives ".5" (length 2), so a digit is accepted; dest
                    // "12.50" gives ".50" (length 3), so the insertion is refused.
                    int index = dest.toString().indexOf(".");
                    String s = dest.toString().substring(index);
                    // The substring begins at the dot, so length 3 means two decimals are already
                    // present. From then on every insertion is refused, wherever the cursor is,
                    // unless it replaces the whole text.
                    if (s.length() == 3 && !(dstart == 0 && dend == dest.length())) {
                        return "";
                    }
                }
                return null;
            }
        }, new InputFilter.LengthFilter(9)});

        addTextChangedListener(mTextWatcher);
    }

    public void setRefundMoney(String refundMoney) {
        this.refundMoney = refundMoney;
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        // Trimmed snapshot of the text before each edit; it is what gets restored when the new
        // amount is too large.
        private String previousText;

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = PriceEditText.this.getText().toString().trim();
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(refundMoney)) {
//              限制输入金额小于实付款
                if (DisplayUtils.parseNumber(PriceEditText.this.getText().toString().trim()) > DisplayUtils.parseNumber(refundMoney)) {
                    // The watcher is detached while restoring so that the setText call does not
                    // trigger afterTextChanged again on itself.
                    PriceEditText.this.removeTextChangedListener(this);
                    PriceEditText.this.setText(previousText);
                    // Moves the cursor to the end of the restored text.
                    PriceEditText.this.setSelection(PriceEditText.this.getText().toString().length());
                    PriceEditText.this.addTextChangedListener(this);
                    ToastUtil.showToast("申请退款金额不能大于实付款金额");
                }
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // mTextWatcher is null after the first detach, so this check stops a second detach from
        // passing null to removeTextChangedListener.
        if (null != mTextWatcher) {
            removeTextChangedListener(mTextWatcher);
            mTextWatcher = null;
        }
        super.onDetachedFromWindow();
    }

    public void focusAndShowKeyboard(Context context) {
        /*request focus*/
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        /*show keyboard*/
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this, 0);
        this.setSelection(this.getText().toString().length());
    }

    public void setTotalPrice(String price, String quantity) {
        // Both strings must parse as decimals, or the BigDecimal constructor throws. The product's
        // scale is the sum of both scales: "19.90" × "2" gives "39.80".
        BigDecimal priceDecimal = new BigDecimal(price);//设置价格
        BigDecimal quantityDecimal = new BigDecimal(quantity);//设置数量

        BigDecimal totalPriceBigDecimal = priceDecimal.multiply(quantityDecimal);

        String totalPriceString = totalPriceBigDecimal.toString();
        // The total passes through the filters. Replacing the whole text gets past the decimal
        // filter, but anything beyond 9 characters is cut off, and the watcher reverts the text if
        // the total exceeds refundMoney.
        setText(totalPriceString);
        setSelection(getText().toString().trim().length());
    }
}
