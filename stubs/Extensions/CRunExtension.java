// Stand-in for the engine's extension base class: the engine sets ho and rh, then calls these.
package Extensions;

import Actions.CActExtension;
import Conditions.CCndExtension;
import Expressions.CValue;
import Objects.CExtension;
import RunLoop.CCreateObjectInfo;
import RunLoop.CRun;
import Services.CBinaryFile;

import android.content.Intent;

public class CRunExtension
{
    public CExtension ho;
    public CRun rh;

    public boolean createRunObject(CBinaryFile file, CCreateObjectInfo cob, int version)
    {
        return false;
    }

    public void destroyRunObject(boolean bFast)
    {
    }

    public int handleRunObject()
    {
        return 0;
    }

    public void pauseRunObject()
    {
    }

    public void continueRunObject()
    {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    public boolean condition(int num, CCndExtension cnd)
    {
        return false;
    }

    public void action(int num, CActExtension act)
    {
    }

    public CValue expression(int num)
    {
        return new CValue();
    }

    public int getNumberOfConditions()
    {
        return 0;
    }
}
