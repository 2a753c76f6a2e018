/*
 * Operators of the stringexpr tag (FindOperator takes the operator equal to the one written).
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
