/*
 * A merged mapper whose constructor registers exactly one child mapper, so every layout lookup is
 * answered by that module's table.
 */
package androidx.databinding;

/**
 * The app's binding table, as the data-binding processor writes it: the app module's mapper
 * (com.bratetia.yst.DataBinderMapperImpl) gathers the modules' mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.bratetia.yst.DataBinderMapperImpl());
    }
}
