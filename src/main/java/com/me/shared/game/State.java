package com.me.shared.game;

import com.me.shared.graphics.DrawList;
import com.me.shared.interfaces.DrawQueue;
import com.me.shared.interfaces.DrawsHUD;
import com.me.shared.interfaces.Updates;

/**
 * States are linked backwards through their last state. Game swaps to the next state once this one
 * reports complete.
 */
public abstract class State implements Updates, DrawQueue, DrawsHUD{

    private boolean _mIsComplete;

    private State   _mNextState;

    private State   _mLastState;

    @Override
    public void addToDrawQueue(DrawList pDrawList)
    {

    }

    /*
        Goes to the next state and sets this state as the next state's last state.
     */
    public void goForwards(State pNextState)
    {
        _mIsComplete         = true;
        _mNextState          = pNextState;
        // The back link is set only when going forwards, so going backwards leaves the earlier
        // chain intact.
        _mNextState._mLastState    = this;
        _mNextState.justSetAsNextState();
        _mNextState.justSetAsForwardState();
    }

    /*
        Goes to the last state by setting it as the next state.
     */
    public void goBackwards()
    {
        _mIsComplete         = true;
        // Needs a last state. On a state with none, the call below throws NullPointerException.
        _mNextState          = _mLastState;

        _mNextState.justSetAsNextState();
    }
    /*
        Walks back through the chain of last states and, if the state specified by the
        parameter is found, sets it as the next state.
     */
    public void goBackwards(State pState)
    {
        State tempState      = _mLastState;

        // If pState is not in the chain, nothing changes and the state stays incomplete.
        while(tempState != null)
        {
            if(tempState == pState)
            {
                _mIsComplete         = true;
                _mNextState          = tempState;
                _mNextState.justSetAsNextState();
                break;
            }
            tempState = tempState._mLastState;
        }
    }

    protected void justSetAsNextState()
    {

    }
    protected void justSetAsForwardState()
    {

    }

    public boolean isComplete()
    {
        return _mIsComplete;
    }

    public State getNextState()
    {
        if(!_mIsComplete)
        {
            throw new Error("State is not complete.");
        }
        // Reading the next state clears the flag, so Game switches only once. A second call throws
        // Error.
        _mIsComplete = false;
        return _mNextState;
    }

    public State getLastState()
    {
        return _mLastState;
    }
}
