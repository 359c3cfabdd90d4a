/*
 * Tokenizer for the polynomial text: it strips spaces, then a hand-coded finite automaton in
 * analyza scans one token per call and leaves the token's text in vyrazString. Grammar drives it
 * through a one-token lookahead, where nactiSymbol scans lazily and srovnej consumes the expected
 * token or throws GramException with the read position. setPromVstup must run first, because it
 * splits off a leading name and '=' and sets where scanning begins. vypis collects the echoed text
 * that Output later compares with the rebuilt table.
 */
package game.models.simplify;

/**
 * Trida reprezentujici parser polynomu
 */
class Parser
{

    /**
     * Error codes carried by GramException and turned into messages by its toString.
     */
    public static final int ERR_PARSER = -100;
    public static final int ERR_GRAMMAR = -110;
    public static final int ERR_CORRECT = -120;
    public static final int WAR_MULTIPLE = -150;
    //--------------------------------------------------------------------------------
    // Koncove stavy konecneho automatu jako symbolicke konstanty
    //
    public static final int noSYMBOL   = -1;    // stav, kdy nedostaneme zadny symbol
    /**
     * Operator value Grammar stores when no operator precedes an item; Output prints no sign for
     * it.
     */
    public static final int noOPERATOR = 2;     // zadny operator

    /**
     * Returned for '='; Grammar accepts it only directly after a name found by setPromVstup.
     */
    public static final int kwROVNO  = 3;   // oddelovac, ma mensi prioritu nez vsechny ostatni
    public static final int kwPROMENNA  = 5;
    public static final int kwCISLO  = 6;

    /**
     * Token for "EXP(" with the '(' consumed; its text is "EXP".
     */
    public static final int kwEXPo  = 7;
    /**
     * Token for "1/(1+exp(" or "1/(1-exp(" with the final '(' consumed; its text is that prefix
     * without the '('.
     */
    public static final int kwEXP   = 8;
    /**
     * Token for "POWER(" up to its first ';'; its text is the first argument.
     */
    public static final int kwPOWER = 9;
    /**
     * Never returned by analyza; Grammar passes it to ulozF to store the POWER exponent on the
     * last item.
     */
    public static final int kwSQUARE = 10;

    public static final int kwBRACKET = 11;

    public static final int kwLZAVORKA = 12;
    public static final int kwPZAVORKA = 13;
    public static final int kwSEMICOLON = 14;
    /**
     * A '-' directly before '('; its text is "-".
     */
    public static final int kwZAPOR = 15;

    public static final int kwPLUS = 16;
    public static final int kwMINUS = 17;  // je brano i jako znamenko pred cislem
    public static final int kwKRAT = 18;
    public static final int kwDELENO = 19;

    /**
     * One-token lookahead; noSYMBOL means none is buffered, so the next nactiSymbol scans.
     */
    private int symbol; // globalni promenna ve tride Parseru

    /**
     * Current character as an int; when read is false it is reused on the next pass instead of a
     * new one being read.
     */
    private int vstup;
    private boolean read = true; // globalni promenna pro ujisteni jestli je nacitan dalsi znak pro analyzu
    private String retezec; // bude ulozen nacteny vyraz
    /**
     * Index of the next character of retezec to read; past the end it is set to length + 1.
     */
    private int poziceVstup; // pozice naseho vyrazu
    private String promVstup;
    /**
     * Text of the last scanned token; Grammar reads it after srovnej, which clears only symbol, so
     * it still holds the matched token until the next scan.
     */
    public String vyrazString;
    private String vypsat = ""; // pomocny retezec pro vypis

    /**
     * Echo of the parsed expression built by vypis, which Output compares with the rebuilt table.
     */
    private String vystup = ""; // vystupni retezec parseru


//  Konstruktor
//---------------------------------------------------------------------------------------

    public Parser(String vstupniVyraz)
    {
        symbol = noSYMBOL;
        retezec = vymazMezery(vstupniVyraz);
    }

    /**
     * Removes only the space character, and that is what lets analyza use ' ' as its end-of-input
     * marker.
     */
    private String vymazMezery(String vstupniVyraz)
    {
        String uprava = "";
        int i;
        for(i = 0; i < vstupniVyraz.length(); i++)
        {
            if(vstupniVyraz.charAt(i) != ' ')
                uprava = uprava + vstupniVyraz.charAt(i);
        }
        return uprava;
    }


    public int getPoziceVstup()
    {
        return poziceVstup;
    }

    public String getPromVstup()
    {
        return promVstup;
    }
    //
    //  Zjisti jestli vstup ma promennou pred '=', pokud ano nastavi ji
    //
    void setPromVstup()
    {
        // Example: "y=2*x" gives promVstup "y" and poziceVstup 1, so the first token scanned is
        // '='. Because this sets the scan position, it must run before any token is read.
        poziceVstup = retezec.indexOf('=');
        if(poziceVstup > 0)
        {
            promVstup = retezec. substring(0, poziceVstup);
        }
        else {
            // Without '=' or with '=' at index 0, scanning starts at the beginning and there is no
            // left-hand name.
            poziceVstup = 0;
            promVstup = "";
        }
    }

//----------------------------------------------------------------------------------------------

    int nactiSymbol() throws GramException
    {
        // Repeated calls without srovnej return the same token without scanning further.
        if (symbol == noSYMBOL)
            symbol = analyza();
        return symbol;
    }

//----------------------------------------------------------------------------------------------

    void srovnej(int vzor) throws GramException
    {
        if(vzor == nactiSymbol())
        {
            symbol = noSYMBOL; // aby analyza() vratila dalsi symbol
            return;
        }
        else
        {
            // A mismatch reports poziceVstup, which lies at or past the end of the scanned
            // lookahead token rather than at its start.
            throw new GramException(ERR_PARSER, poziceVstup);
        }
    }

//----------------------------------------------------------------------------------------------

    private int analyza() throws GramException
    {
        // Each call starts in state 0 with an empty buffer and loops until a state returns a token
        // or throws.
        byte stav = 0; // nastav pocatecni stav

        boolean nuluj;	// promenna, ktera rika ze se ma vynulovat 'buffer'
        vyrazString = "";  // inicializuj retezec spolecny pro rozpoznavace

        for(; ;)
        {
            // na konci retezce se misto dalsiho znaku dosadi mezera
            // The blank counts as read one past the end, so a state that rewinds by the
            // characters it read lands where it would after any other character.
            if ((poziceVstup >= retezec.length())) {
                // The blank is substituted only when a fresh character is wanted; a pushed-back
                // character is kept and reused.
                if (read) {
                    vstup = ' ';
                    poziceVstup = retezec.length() + 1;
                }
                read = false;
            }
            if (read) {
                vstup = retezec.charAt(poziceVstup++);
            }
            // read is true again by default, so a state pushes its character back only by clearing
            // it.
            read = true;

            nuluj = false;	// by default nastav proti resetu bufferu

            switch (stav)
            {
                case 0:	switch (vstup)
                {
                    // 0) POCATECNI STAV
                    //------------------
                    case 'E': stav = 30; break;
                    //------------------
                    case 'P': stav = 70; break;
                    //------------------
                    case '/': 	return kwDELENO;
                    case '=':	return kwROVNO;
                    //----------
                    case '(':	stav = 20;	break;
                    // Single-character tokens return before the append at the end of the loop, so
                    // their vyrazString stays empty.
                    case ')':	return kwPZAVORKA;
                    case ';': 	return kwSEMICOLON;
                    case '*': 	return kwKRAT;
                    //---------
                    case '+':	return kwPLUS;
                    //-----------------------
                    case '-': stav = 10; break;
                    // Spaces are stripped in the constructor, so the blank here can only be the
                    // end marker.
                    case ' ':	return noSYMBOL;	// vyraz skoncil / EOF
                    //------------------------------------------------------------------------------------
                    case '1': stav = 40; break;
                    //---------
                    default:
                        // Other digits go to state 50, and letters other than a leading uppercase
                        // 'E' or 'P' start a name in state 60.
                        if(vstup >= '0' && vstup <= '9')
                            stav = 50;
                        else if((vstup >= 'a' && vstup <= 'z') || (vstup >= 'A' && vstup <= 'Z'))
                            stav = 60;
                        else
                            throw new GramException(ERR_PARSER, poziceVstup);
                }break;
//-----------------------------------------------------------------------------------------
                case 10:   // KA pro rozliseni jestli se jedna o '-'(minus) nebo zapor zavorky
                    // The character after '-' is pushed back so it begins the next token, and the
                    // token text is "-"; for "-(x+1)" the '(' is then scanned again from state 20.
                    read = false;
                    if(vstup == '(')
                        return kwZAPOR;     // -(x*x - ...
                    return kwMINUS;  // -32 ...
//-----------------------------------------------------------------------------------------
                case 20:   // KA pro rozliseni jestli se jedna o promennou v zavorkach
                    // A letter after '(' may begin a bracketed name such as "(x)"; anything else
                    // leaves '(' as kwLZAVORKA with the character pushed back.
                    if(((vstup >=  97) && (vstup <= 122)) || ((vstup >=  65) && (vstup <=  90)))
                    {
                        stav = 21;
                        break;
                    }
                    read = false;
                    return kwLZAVORKA;
//-----------------------------------------------------------------------------------------
                case 21:   // LZAVORKA
                    if(((vstup >=  97) && (vstup <= 122)) || ((vstup >=  65) && (vstup <=  90)) ||
                            ((vstup >=  48) && (vstup <=  57)) || (vstup == '_'))
                    {
                        stav = 21;
                        break;
                    }
                    if((vstup == ')'))
                    {
                        // The ')' is both appended to the buffer and pushed back, so state 22 sees
                        // it again and consumes it.
                        read = false;
                        stav = 22;
                        break;
                    }
                    // Not a bracketed name, so rewind by the buffered length to the character
                    // after '('. Example "(ab+c)": after reading '+' the position is 4 and the
                    // buffer "(ab" has length 3, so scanning resumes at 'a'.
                    poziceVstup = poziceVstup - vyrazString.length();
                    return kwLZAVORKA;
//-----------------------------------------------------------------------------------------
                case 22:   // PZAVORKA
                    if((vstup == ')'))
                    {
                        // Strips the brackets, e.g. "(ab)" gives the name "ab", and the ')' stays
                        // consumed.
                        vyrazString = vyrazString.substring(1, vyrazString.length()-1);
                        return kwPROMENNA;
                    }
                    Output.kontrolniVypis("  Simplify: CHYBA !!! ...pri Analyze promenne ulozene v zavorkach");
                    throw new GramException(ERR_PARSER, poziceVstup);
//-----------------------------------------------------------------------------------------
                case 30:
                    if((vstup == 'X'))
                    {
                        stav = 31;
                        break;
                    }
                    // 'E' not followed by "XP(" continues as an ordinary name, keeping the
                    // characters already buffered. The character read is pushed back, not
                    // appended, so state 60 tests it.
                    read = false;
                    stav = 60; // neuspesna analyza se vraci do 60-teho stavu
                    continue;
//-----------------------------------------------------------------------------------------
                case 31:
                    if((vstup == 'P'))
                    {
                        stav = 32;
                        break;
                    }
                    read = false;
                    stav = 60; // neuspesna analyza se vraci do 60-teho stavu
                    continue;
//-----------------------------------------------------------------------------------------
                case 32:
                    if (vstup == '(') {
                        // The '(' is consumed and not appended, so the token text is "EXP".
                        return kwEXPo;
                    }
                    // EXP( se nevyskytlo... vraci se do stavu 60
                    poziceVstup = poziceVstup - 4;
                    // The position has gone back over the four characters read, so state 60
                    // re-reads the whole name from 'E'; e.g. "EXPa" restarts at index 0 and yields
                    // "EXPa".
                    nuluj = true;
                    stav = 60;
                    break;
//-----------------------------------------------------------------------------------------
                case 70:
                    // Looks at six characters starting at the 'P', since two were already read, or
                    // at fewer where the input ends sooner.
                    String prefix = retezec.substring((poziceVstup-2), Math.min(poziceVstup+4, retezec.length())); // rozdil = +6 jako 'POWER('
                    // Only an uppercase 'P' reaches this state, but the remaining letters match in
                    // any case, so "Power(" is accepted too.
                    if(prefix.compareToIgnoreCase("POWER(") == 0)
                    {
                        // Example "POWER(x;2)": the position is 2 after 'P' and 'O', and adding 4
                        // moves it past the '(' at index 5; clearing the buffer leaves only the
                        // argument.
                        poziceVstup += 4;
                        nuluj = true;
                        stav = 71;
                    }
                    else
                    {
                        // Back to the 'P', so the text is re-read as a plain name.
                        poziceVstup -= 2;
                        nuluj = true;
                        stav = 60;
                    }break;
//-----------------------------------------------------------------------------------------
                case 71:	// nacitani argumentu POWER( az po ';'
                    // The argument is every character up to the first ';' and is not parsed
                    // further. The ';' is pushed back to become kwSEMICOLON. An input that ends
                    // before the ';' is an error.
                    if (vstup == ';') {
                        read = false;
                        return kwPOWER;
                    } else if (vstup == ' ')
                        throw new GramException(ERR_PARSER, poziceVstup);
                    else
                        stav = 71;
                    break;
//-----------------------------------------------------------------------------------------
                case 40:   // KA pro rozliseni jestli se jedna o 1/(1+exp(...)) = EXP
                    // After a leading '1', a '/' may begin "1/(1+exp(", and anything else
                    // continues an ordinary number.
                    if(vstup == '/')
                    {
                        stav = 41;
                        break;
                    }
                    if((vstup >= '0' && vstup <= '9'))
                    {
                        stav = 50;
                        break;
                    }
                    if(vstup == '.')
                    {
                        stav = 51;
                        break;
                    }
                    if(vstup == 'e' || vstup == 'E')
                    {
                        stav = 53;
                        break;
                    }
                    read = false;
                    return kwCISLO;
//-----------------------------------------------------------------------------------------
                case 41:
                    if(vstup == '(')
                    {
                        stav = 42;
                        break;
                    }
                    // Each failed step in states 41 to 47 rewinds by the number of characters read
                    // so far, three here and up to nine in state 47, back to the '1', then
                    // restarts in state 50 with an empty buffer. For example, "1/2" scans as
                    // kwCISLO "1", then kwDELENO, then kwCISLO "2".
                    poziceVstup -= 3;
                    nuluj = true;
                    stav = 50;
                    break;
//-----------------------------------------------------------------------------------------
                case 42:
                    if(vstup == '1')
                    {
                        stav = 43;
                        break;
                    }
                    poziceVstup -= 4;
                    nuluj = true;
                    stav = 50;
                    break;
//-----------------------------------------------------------------------------------------
                case 43:
                    // The sign between '1' and "exp" may be '+' or '-', and only a lowercase "exp"
                    // is recognised.
                    if((vstup == '-') || (vstup == '+'))
                    {
                        stav = 44;
                        break;
                    }
                    poziceVstup -= 5;
                    nuluj = true;
                    stav = 50;
                    break;
//-----------------------------------------------------------------------------------------
                case 44:
                    if(vstup == 'e')
                    {
                        stav = 45;
                        break;
                    }
                    poziceVstup -= 6;
                    nuluj = true;
                    stav = 50;
                    break;
//-----------------------------------------------------------------------------------------
                case 45:
                    if(vstup == 'x')
                    {
                        stav = 46;
                        break;
                    }
                    poziceVstup -= 7;
                    nuluj = true;
                    stav = 50;
                    break;
//-----------------------------------------------------------------------------------------
                case 46:
                    if(vstup == 'p')
                    {
                        stav = 47;
                        break;
                    }
                    poziceVstup -= 8;
                    nuluj = true;
                    stav = 50;
                    break;
//-----------------------------------------------------------------------------------------
                case 47:
                    if (vstup == '(')
                    {
                        return kwEXP;
                    }
                    poziceVstup -= 9;
                    nuluj = true;
                    stav = 50;
                    break;
//-----------------------------------------------------------------------------------------
                case 50:   // CISLO
                    if((vstup >= '0' && vstup <= '9'))
                    {
                        stav = 50;
                        break;
                    }
                    // After the digits, a '.' leads to the fraction and 'e' or 'E' to the
                    // exponent; any other character ends the number and is pushed back, e.g.
                    // "12*x" yields "12" and leaves '*'.
                    switch (vstup) {
                        case '.':
                            stav = 51;
                            break;
                        case 'e':
                        case 'E':
                            stav = 53;
                            break;
                        default:
                            read = false;
                            return kwCISLO;
                    }break;
//-----------------------------------------------------------------------------------------
                case 51:	// REALNE CISLO
                    if ((vstup >= '0' && vstup <= '9'))
                    {
                        stav = 51;
                        break;
                    }
                    switch (vstup) {
                        case 'e':
                        case 'E':
                            stav = 53;
                            break;
                        default:
                            read = false;
                            return kwCISLO;
                    }break;
//-----------------------------------------------------------------------------------------
                case 53: // stav po nacteni exponentu 'E'
                    // After the 'e' one digit or sign is taken and scanning continues in state 51,
                    // which reads the remaining digits; e.g. "2.5e-3" yields "2.5e-3".
                    if ((vstup >= '0' && vstup <= '9'))
                    {
                        stav = 51;
                        break;
                    }
                    switch (vstup) {
                        case '+':
                        case '-':
                            stav = 51;
                            break;
                        default:
                            read = false;
                            return kwCISLO;
                    }break;
//-----------------------------------------------------------------------------------------
                case 60:	// PROMENNA - test zda muze nasledovat dalsi znak
                    // After its first character a name may contain letters, digits and '_', and
                    // the first character that does not fit is pushed back.
                    if(((vstup >=  97) && (vstup <= 122)) || ((vstup >=  65) && (vstup <=  90)) ||
                            ((vstup >=  48) && (vstup <=  57)) || (vstup == '_'))
                    {
                        stav = 60;
                        break;
                    }
                    read = false;
                    return kwPROMENNA;
            }//endswitch

            // The buffer is cleared and the current character is not appended, since the state has
            // moved the position and scanning continues from there.
            if (nuluj)
            {	// vynuluj retezec
                vyrazString = "";
                continue;
            }
            // Every character that a state keeps scanning past is appended here, which is how
            // token texts such as "-", "(ab" or "EXP" are built.
            vyrazString = vyrazString + (char)vstup;
        } //endfor
    }

//----------------------------------------------------------------------------------------------

    void vypis(String co) {
        // vypsat is empty on entry and cleared on exit, so each call simply appends co to vystup.
        vypsat = vypsat.concat(co);
        vystup = vystup.concat(vypsat);
        vypsat = "";
    }

//-------------------------------------------------------------------------

    String getVystup() {
        return this.vystup;
    }


}
