/**
 * Pairs a boolean flag with an object value; both fields are public and mutable.
 */
public final class FlaggedValue {
    public boolean flag;
    public Object value;

    public FlaggedValue(boolean state, Object value) {
        this.flag = state;
        this.value = value;
    }
}
