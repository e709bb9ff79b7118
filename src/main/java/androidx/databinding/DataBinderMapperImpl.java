package androidx.databinding;

import android.view.View;

import app.binding.MainActivityBindingImpl;

import com.swkaleidoscope.R;

/**
 * What the data binding compiler would generate: maps the app's layouts to their binding
 * classes (DataBindingUtil creates it by name).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    DataBinderMapperImpl() {
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_layout) {
            return new MainActivityBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return "layout/activity_layout_0".equals(tag) ? R.layout.activity_layout : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return id == 1 ? "tabPosition" : null;
    }
}
