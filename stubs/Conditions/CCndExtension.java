// Stand-in for the engine's condition call: the parameters the event editor gave it.
package Conditions;

import RunLoop.CRun;

public class CCndExtension
{
    private final Object[] params;

    public CCndExtension(Object... params)
    {
        this.params = params;
    }

    public String getParamExpString(CRun rh, int num)
    {
        return (String) params[num];
    }
}
