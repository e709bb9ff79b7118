package androidx.databinding;

import android.view.View;

import app.binding.MainActivityBindingImpl;

import com.swkaleidoscope.R;

import java.util.HashMap;
import java.util.Map;

/**
 * What the data binding compiler would generate: maps the app's layouts (by id, and by the tag
 * `layout/<name>_0` on their roots) to their binding classes. DataBindingUtil creates it by name.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private interface Binder {
        ViewDataBinding bind(DataBindingComponent component, View root);
    }

    private static final Map<Integer, Binder> BINDERS = new HashMap<>();
    private static final Map<String, Integer> LAYOUTS = new HashMap<>();

    private static void add(int layoutId, String name, Binder binder) {
        BINDERS.put(layoutId, binder);
        LAYOUTS.put("layout/" + name + "_0", layoutId);
    }

    static {
        add(R.layout.activity_layout, "activity_layout", MainActivityBindingImpl::new);
    }

    DataBinderMapperImpl() {
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Binder binder = BINDERS.get(layoutId);
        return binder != null ? binder.bind(component, view) : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        Integer layoutId = LAYOUTS.get(tag);
        return layoutId != null ? layoutId : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
