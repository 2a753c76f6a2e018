/*
 * A state of a parser's character machine. Its transitions are tried in array order, and the
 * first that matches the character gives the next state; otherwise the default state follows. The
 * id lets a parser react to entering marked states.
 */
package com.lansadex.runner.impl.transformers;

public class FSMState
{
	private final int m_iID;
	private FSMTransition[] m_transitions = new FSMTransition[0];
	private FSMState m_default = this;

	public FSMState()
	{
		this(0);
	}

	public FSMState(int iID)
	{
		m_iID = iID;
	}

	public void Set(FSMTransition[] transitions, FSMState defaultState)
	{
		m_transitions = transitions;
		m_default = defaultState;
	}

	public FSMState NextStateCaseSensitive(char ch)
	{
		for (FSMTransition t : m_transitions)
			if (t.Matches(ch)) return t.GetTarget();
		return m_default;
	}

	public FSMState NextStateCaseInsensitive(char ch)
	{
		return NextStateCaseSensitive(Character.toLowerCase(ch));
	}

	public int getID()
	{
		return m_iID;
	}
}
