package game.models.simplify;

/**
 * Trida reprezentujici parsovaci vyjimku
 */
class GramException extends Exception
{

    private int pozice;
    private int error;

//--------------------------------------------------------------------------

    public GramException(int err, int r)
    { error = err; pozice = r; }

//-------------------------------------------------------------------------

    @Override
    public String toString()
    {
        // Codes match Parser's ERR_PARSER, ERR_GRAMMAR, ERR_CORRECT and WAR_MULTIPLE; any other
        // code gets the generic text. pozice is the scan position when thrown.
        if(error == -100)
            return "  << ERROR >>    Parser --> pozice " + pozice;
        else if(error == -110)
            return "  << ERROR >>    Grammar --> pozice " + pozice;
        else if(error == -120)
            return "  << ERROR >>    Correction --> pozice " + pozice;
        else if(error == -150)
            return "  << WARNING >>    Multiple ()*() --> pozice " + pozice;
        else
            return "  << ERROR >>  pozice " + pozice;
    }

}
