package androidx.databinding;

/**
 * The mapper DataBindingUtil loads (data binding's annotation processor generates it; none runs
 * here): the app's mapper and the media player's, each bringing in those of the modules it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.hl.deeniyat.prayertimes.DataBinderMapperImpl());
        addMapper(new com.belteza.mediaplayer.DataBinderMapperImpl());
    }
}
