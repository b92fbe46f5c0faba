/*
 * Builds its whole view tree in code: two labelled PickTimeView pickers, a long-term check box and
 * a full-width confirm button stacked in one vertical LinearLayout. The confirm click only
 * notifies the listener. The listener then reads the values back through getStartDate and
 * getEndDate, so the dialog itself stores no chosen dates.
 */
package cn.zaltalor.sdk.wiiauth.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Picks an ID card's validity period: the start date and the end date (yyyyMMdd), or "long-term"
 * (end date 00000000). Confirm tells the listener, which reads the dates.
 */
public class DatePickerDialog extends Dialog {

    private final PickTimeView startPicker;
    private final PickTimeView endPicker;
    private final CheckBox longTerm;
    /**
     * The click handler reads this at click time, so a listener set at any point before the tap is
     * the one used.
     */
    private DatePickerListener listener;

    public DatePickerDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView startLabel = new TextView(context);
        startLabel.setText("有效期开始日期");
        root.addView(startLabel);
        startPicker = new PickTimeView(context);
        root.addView(startPicker);
        TextView endLabel = new TextView(context);
        endLabel.setText("有效期截止日期");
        root.addView(endLabel);
        endPicker = new PickTimeView(context);
        root.addView(endPicker);
        longTerm = new CheckBox(context);
        longTerm.setText("长期有效");
        root.addView(longTerm);
        Button confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap does nothing. Nothing here dismisses the dialog, so it
                // stays open either way.
                if (listener != null) {
                    listener.onDateConfirmed();
                }
            }
        });
        root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    public void setListener(DatePickerListener listener) {
        this.listener = listener;
    }

    public String getStartDate() {
        return startPicker.getCalendarDate();
    }

    public String getEndDate() {
        // The check box takes priority over the end picker: when it is checked, whatever the end
        // picker shows is ignored.
        return longTerm.isChecked() ? "00000000" : endPicker.getCalendarDate();
    }

    public interface DatePickerListener {
        void onDateConfirmed();
    }
}
