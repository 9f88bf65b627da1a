// Stand-in for the androidx type a DispatchTask of an unknown type expects as its payload.
package app.widget;

public class ActionTarget {
}
