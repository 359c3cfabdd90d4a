/*
 * Checked exception carrying a Parser error code and the input position where scanning stood;
 * toString turns the code into a printed message.
 */
package game.models.simplify;

/**
 * Trida reprezentujici parsovaci vyjimku
 */
class GramException extends Exception
{

    /**
     * Read position in the space-stripped input, taken from Parser at the moment of the error.
     */
    private int pozice;
    private int error;

//--------------------------------------------------------------------------

    public GramException(int err, int r)
    { error = err; pozice = r; }

//-------------------------------------------------------------------------

    @Override
    public String toString()
    {
        // A code other than the four Parser constants still prints, as a generic error with the
        // position.
        if(error == Parser.ERR_PARSER)
            return "  << ERROR >>    Parser --> pozice " + pozice;
        else if(error == Parser.ERR_GRAMMAR)
            return "  << ERROR >>    Grammar --> pozice " + pozice;
        else if(error == Parser.ERR_CORRECT)
            return "  << ERROR >>    Correction --> pozice " + pozice;
        else if(error == Parser.WAR_MULTIPLE)
            return "  << WARNING >>    Multiple ()*() --> pozice " + pozice;
        else
            return "  << ERROR >>  pozice " + pozice;
    }

}
