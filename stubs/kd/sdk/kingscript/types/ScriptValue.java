/*
 * Stand-in for the script SDK's value: a value of Rhino, the JavaScript engine that runs scripts here.
 */
package kd.sdk.kingscript.types;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class ScriptValue {

    private final Object value;

    public ScriptValue(Object value) {
        this.value = value;
    }

    /**
     * Null when the value has no such member.
     */
    public ScriptValue getMember(String name) {
        Object member = value instanceof Scriptable object ? ScriptableObject.getProperty(object, name) : Scriptable.NOT_FOUND;
        return member == Scriptable.NOT_FOUND ? null : new ScriptValue(member);
    }

    public boolean hasMembers() {
        return value instanceof Scriptable object && object.getIds().length > 0;
    }

    public boolean isBoolean() {
        return value instanceof Boolean;
    }

    public boolean asBoolean() {
        return (Boolean) value;
    }

    /**
     * A script array is already a List and a script object a Map; other values go through Rhino's
     * conversion.
     */
    public <T> T as(Class<T> type) {
        return type.cast(type.isInstance(value) ? value : Context.jsToJava(value, type));
    }
}
