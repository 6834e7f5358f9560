/* Stand-in for Bigkoo PickerView: an item that gives OptionsPickerView the text it shows. */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
