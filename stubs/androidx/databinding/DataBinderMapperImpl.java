// What the Android build generates for an app whose libraries use data binding (this Maven build has no
// data binding compiler): the app's mapper, joining the image picker's layouts to their binding classes.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new gun0912.tedimagepicker.DataBinderMapperImpl());
    }
}
