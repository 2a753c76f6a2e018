/*
 * Logs a per-character trace of two state machines while a chosen phrase passes through them.
 * processSymbol is fed each character with the current states. While the characters keep matching
 * the phrase in order, a column is added to three text rows; once the whole phrase has matched,
 * the rows are logged and cleared.
 */
package com.lansadex.server.impl.portlet.transformers;

import com.lansadex.runner.impl.transformers.FSMState;
import com.lansadex.runner.logging.AppLoggingComponent;

import java.util.logging.Logger;

public class FSMDebugger
{
  String phrase;
  int iMatch = 0;
  int iMaxMatch = 0;
  String outputLine1;
  String outputLine2;
  String outputLine3;
  
  public FSMDebugger(String phrase)
  {
    this.phrase = phrase;
    reset();
  }
  
  private void reset()
  {
    this.iMatch = 0;
    // The three row labels have equal width, and every column added later is four characters wide,
    // so the rows stay aligned.
    this.outputLine1 = "char        |";
    this.outputLine2 = "state       |";
    this.outputLine3 = "scriptState |";
  }
  
  private void print()
  {
    Logger logger = Logger.getLogger(AppLoggingComponent.LOGGER_TRANSFORMER.getComponentName());
    

    logger.info("FSMDebugger:\n" + this.outputLine1 + "\n" + this.outputLine2 + "\n" + this.outputLine3);
  }
  
  private void addChar(char currentChar, FSMState state, FSMState stateScript)
  {
    this.outputLine1 = (this.outputLine1 + " " + currentChar + " |");
    this.outputLine2 = (this.outputLine2 + String.format("%3d|", new Object[] { Integer.valueOf(state.getID()) }));
    this.outputLine3 = (this.outputLine3 + String.format("%3d|", new Object[] { Integer.valueOf(stateScript.getID()) }));
  }
  
  public void processSymbol(char currentChar, FSMState state, FSMState stateScript)
  {
    // A mismatch drops any partial match, and the mismatching character is not compared with the
    // start of the phrase.
    if (this.phrase.charAt(this.iMatch) != currentChar)
    {
      if (this.iMatch != 0) {
        reset();
      }
      return;
    }
    addChar(currentChar, state, stateScript);
    this.iMatch += 1;
    if (this.iMatch == this.phrase.length())
    {
      print();
      reset();
    }
  }
}
