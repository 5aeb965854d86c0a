/*
 * Mutable holder for one query AND/OR condition: six string parts (not, aHead, field, back,
 * operator, andOr) and two boolean flags (encloseChar, escapeChar). Each part is written and read
 * through a plain getter/setter pair, with no validation and no derived values.
 */
package jp.co.vallezo.salesforce.adapter.util.bean;

/**
 * QueryAndOrCondition element.
 *
 */
public class AndOrConditionBean {
    private String not;
    private String aHead;
    private String field;
    private String back;
    private String operator;
    private String andOr;
    /**
     * Both flags default to false until their setters run, and every string part starts as null,
     * so a reader must handle null for any part never set.
     */
    private boolean encloseChar;
    private boolean escapeChar;

    public AndOrConditionBean() {}

    public String getNot() {
        return not;
    }

    public void setNot(String not) {
        this.not = not;
    }

    /**
     * The accessor names follow the field name aHead as written, giving getaHead and setaHead
     * rather than getAHead.
     */
    public String getaHead() {
        return aHead;
    }

    public void setaHead(String aHead) {
        this.aHead = aHead;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getBack() {
        return back;
    }

    public void setBack(String back) {
        this.back = back;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getAndOr() {
        return andOr;
    }

    public void setAndOr(String andOr) {
        this.andOr = andOr;
    }

    public boolean isEncloseChar() {
        return encloseChar;
    }

    public void setEncloseChar(boolean encloseChar) {
        this.encloseChar = encloseChar;
    }

    public boolean isEscapeChar() {
        return escapeChar;
    }

    public void setEscapeChar(boolean escapeChar) {
        this.escapeChar = escapeChar;
    }
}
