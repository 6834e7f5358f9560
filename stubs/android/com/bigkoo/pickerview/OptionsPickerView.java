/*
 * Stand-in for Bigkoo PickerView's OptionsPickerView: a dialog with two linked columns (ListViews);
 * picking in the first shows its own list in the second. Items are shown by getPickerViewText() when
 * they are IPickerViewData, else by toString(). Confirm reports the chosen indexes (third always 0).
 * Columns are always linked and never cyclic.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends Dialog {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final ListView column1;
    private final ListView column2;
    private final ArrayAdapter<String> adapter1;
    private final ArrayAdapter<String> adapter2;
    private List<? extends List<?>> options2Items = new ArrayList<>();
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        super(context);
        column1 = new ListView(context);
        column2 = new ListView(context);
        adapter1 = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice);
        adapter2 = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice);
        column1.setAdapter(adapter1);
        column2.setAdapter(adapter2);
        column1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        column2.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        column1.setOnItemClickListener((parent, view, position, id) -> showColumn2(position, 0));

        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            int p1 = column1.getCheckedItemPosition();
            int p2 = column2.getCheckedItemPosition();
            if (listener != null && p1 != ListView.INVALID_POSITION) {
                listener.onOptionsSelect(p1, Math.max(p2, 0), 0);
            }
            dismiss();
        });

        LinearLayout columns = new LinearLayout(context);
        int height = (int) (240 * context.getResources().getDisplayMetrics().density);
        columns.addView(column1, new LinearLayout.LayoutParams(0, height, 1));
        columns.addView(column2, new LinearLayout.LayoutParams(0, height, 1));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(columns);
        root.addView(confirm);
        setContentView(root);
    }

    /**
     * The linkage flag is ignored here, and the second column always follows the first. In the
     * library, passing false leaves the two wheels unlinked.
     */
    public void setPicker(List<T> options1Items, List<? extends List<?>> options2Items, boolean linkage) {
        this.options2Items = options2Items;
        adapter1.clear();
        for (T item : options1Items) {
            adapter1.add(text(item));
        }
        setSelectOptions(0, 0, 0);
    }

    /**
     * The library's setCyclic makes its wheels wrap from the last item back to the first. Here
     * this method and the three-flag form below do nothing, so each list stops at its ends.
     */
    public void setCyclic(boolean cyclic) {
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        if (option1 < adapter1.getCount()) {
            column1.setItemChecked(option1, true);
            column1.setSelection(option1);
            showColumn2(option1, option2);
        }
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    private void showColumn2(int option1, int option2) {
        adapter2.clear();
        if (option1 < options2Items.size()) {
            for (Object item : options2Items.get(option1)) {
                adapter2.add(text(item));
            }
        }
        column2.clearChoices();
        if (option2 < adapter2.getCount()) {
            column2.setItemChecked(option2, true);
            column2.setSelection(option2);
        }
    }

    private static String text(Object item) {
        return item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
    }
}
