/*
 * Operators of the boolexpr tag.
 */
package com.lansadex.tags.taglib.logic;

public enum BooleanOperators
{
    OP_AND("&&"),
    OP_OR("||"),
    OP_EQUAL("=="),
    OP_NOT_EQUAL("!=");

    final String m_strOperator;

    private BooleanOperators(String _strOperator)
    {
        m_strOperator = _strOperator;
    }

    public String toString()
    {
        return m_strOperator;
    }
}
