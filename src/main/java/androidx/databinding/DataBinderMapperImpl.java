package androidx.databinding;

import app.review.ReviewBinderMapper;

/**
 * The mapper DataBindingUtil loads by this name; the data-binding compiler would generate it. It
 * hands layouts to the app's ReviewBinderMapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new ReviewBinderMapper());
    }
}
