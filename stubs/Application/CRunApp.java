// Stand-in for the engine's running application: its header options and image bank.
package Application;

import Banks.CImageBank;

public class CRunApp
{
    public int hdr2Options;
    public CImageBank imageBank = new CImageBank();
}
