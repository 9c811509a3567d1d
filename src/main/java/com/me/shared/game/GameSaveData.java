/*
 * Base for persisted game progress: subclasses supply reading, writing, initial values and
 * copying, with the default file path fixed here. Saving passes through an on/off switch, set off
 * automatically on WebGL, but loading ignores it.
 */
package com.me.shared.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public abstract class GameSaveData {

    private boolean _mDisabled;

    protected abstract void saveData(String pFileName);

    protected abstract void loadData(String pFileName);

    public abstract void initialize();

    public abstract GameSaveData copySave();

    public GameSaveData()
    {
        //Saving is disabled on WebGL.
        if(Gdx.app.getType() == Application.ApplicationType.WebGL)
        {
            _mDisabled = true;
        }
        // This runs before the subclass's own field initializers, which assign their values after
        // initialize() returns.
        initialize();
    }

    public void save()
    {
        if(!_mDisabled)
        {
            saveData("save/save.xml");
        }
    }

    public void save(String pFileName)
    {
        if(!_mDisabled)
        {
            saveData(pFileName);
        }
    }

    public void load()
    {
        loadData("save/save.xml");
    }

    public void load(String pFileName)
    {
        loadData(pFileName);
    }

    public void disable()
    {
        _mDisabled = true;
    }

    public void enable()
    {
        _mDisabled = false;
    }
}
