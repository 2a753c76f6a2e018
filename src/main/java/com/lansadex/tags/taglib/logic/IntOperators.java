/*
 * Operators of the intexpr tag.
 */
package com.lansadex.tags.taglib.logic;

public enum IntOperators
{
    OP_EQUAL("=="),
    OP_NOT_EQUAL("!="),
    OP_LESS_THAN("<"),
    OP_GREATER_THAN(">");

    final String m_strOperator;

    private IntOperators(String _strOperator)
    {
        m_strOperator = _strOperator;
    }

    public String toString()
    {
        return m_strOperator;
    }
}
