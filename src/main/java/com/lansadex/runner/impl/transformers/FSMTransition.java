/*
 * One edge of a parser state machine: a character and the state it leads to. The TokenSeparator
 * character stands for any character that cannot be part of a JavaScript identifier.
 */
package com.lansadex.runner.impl.transformers;

import com.lansadex.server.impl.portlet.transformers.JSUtils;

public class FSMTransition
{
	public static final char TokenSeparator = '\uFFFF';

	private final char m_ch;
	private final FSMState m_target;

	public FSMTransition(char ch, FSMState target)
	{
		m_ch = ch;
		m_target = target;
	}

	boolean Matches(char ch)
	{
		return m_ch == TokenSeparator ? !JSUtils.isJSIdentifier(ch) : m_ch == ch;
	}

	FSMState GetTarget()
	{
		return m_target;
	}
}
