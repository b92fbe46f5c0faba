package androidx.databinding;

/**
 * The app's binding table, as the data-binding processor writes it: the app module's mapper
 * (com.bratetia.yst.DataBinderMapperImpl) gathers the modules' mappers. That one waits on the
 * doraemonkit mapper, so the mappers of the modules in the build are added here.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.bratetia.library.scan.DataBinderMapperImpl());
        addMapper(new com.bratetia.yst.webcontainer.DataBinderMapperImpl());
        addMapper(new com.bratetia.yst.map.DataBinderMapperImpl());
        addMapper(new com.bratetia.yst.launcher.DataBinderMapperImpl());
        addMapper(new com.bratetia.yst.main.DataBinderMapperImpl());
    }
}
