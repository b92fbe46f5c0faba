/*
 * Describes what a data-binding activity shows: its layout and one optional binding variable.
 */
package app.module.common.ui.binding;

/**
 * What a data-binding activity shows: its layout and, when given, one variable of that layout (a BR
 * id and its value, usually the screen's view model).
 */
public class ActivityBindingConfig {

    public final int layoutId;
    public final int variableId;
    public final Object variable;

    public ActivityBindingConfig(int layoutId) {
        // Variable id 0 with a null value marks that no variable is set.
        this(layoutId, 0, null);
    }

    public ActivityBindingConfig(int layoutId, int variableId, Object variable) {
        this.layoutId = layoutId;
        this.variableId = variableId;
        this.variable = variable;
    }
}
