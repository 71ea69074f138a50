// Stand-in for the engine's extension object: wires its CRunExtension, records pushed events in order
// and hands out the parameters of the expression being evaluated.
package Objects;

import Expressions.CValue;
import Extensions.CRunExtension;
import RunLoop.CRun;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class CExtension extends CObject
{
    public CRunExtension ext;
    public final List<Integer> pushedEvents = new ArrayList<Integer>();
    public final ArrayDeque<CValue> expParams = new ArrayDeque<CValue>();

    public CExtension(CRun rh, CRunExtension ext, int identifier)
    {
        hoType = 32;
        hoCommon.ocIdentifier = identifier;
        hoAdRunHeader = rh;
        this.ext = ext;
        ext.ho = this;
        ext.rh = rh;
    }

    public void pushEvent(int code, int param)
    {
        pushedEvents.add(code);
    }

    public CValue getExpParam()
    {
        return expParams.poll();
    }
}
