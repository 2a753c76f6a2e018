/*
 * Operators of the stringexpr tag (OP_EQUAL must stay first: FindOperator takes the first operator not greater than the one written).
 */
package com.lansadex.tags.taglib.logic;

public enum StringOperators
{
    OP_EQUAL("=="),
    OP_NOT_EQUAL("!=");

    final String m_strOperator;

    private StringOperators(String _strOperator)
    {
        m_strOperator = _strOperator;
    }

    public String toString()
    {
        return m_strOperator;
    }
}
