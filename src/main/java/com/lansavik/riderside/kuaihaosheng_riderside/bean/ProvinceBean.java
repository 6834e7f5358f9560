package com.lansavik.riderside.kuaihaosheng_riderside.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * A province in the work-city picker, shown by its name.
 */
public class ProvinceBean implements IPickerViewData {
    private String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
