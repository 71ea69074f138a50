// Stand-in for the engine's object creation info (the add-ons only pass it along).
package RunLoop;

public class CCreateObjectInfo
{
}
