package androidx.databinding;

/**
 * The mapper DataBindingUtil looks up: it merges the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /**
     * Without this mapper, lookups for the app's layouts would find no binding.
     */
    DataBinderMapperImpl() {
        addMapper(new com.brirevio.app.DataBinderMapperImpl());
    }
}
