package game.models.simplify;

/**
 * Trida reprezentujici gramatiku parseru
 */
public class Grammar
{
    private String vstup;
    private Parser vyrazAn;
    private Correction vyrazUp;         // objekt pro upraveni vyrazu z vyrazAn
    private Output vyrazOut;        // objekt pro sestaveni upraveneho vyrazu ze zpracovane tabulky
    private int operator;           // pomocna globalni promenna - zjisteny operator z minuleho kroku
    private int levelZavorek;       // globalni poznaceni zanoreni
    private int otviraci;           // pocet vsech zavorek "otviracich" az k nasledujicimu objektu
    /**
     * indexLast is also the count of stored items. pole[indexLast - 1] is the item stored most
     * recently, and closing brackets and POWER exponents attach to it.
     */
    private int indexLast;          // index za posledni bunkou zaplnenou v poli[]
    private Item[] pole;

//------------------------------------------------------------------------------------------------

    public Grammar(String vstupniVyraz)
    {
        vstup = vstupniVyraz;
        vyrazAn = new Parser(vstup);
        vyrazUp = new Correction();
        vyrazOut = new Output();
        //
        //  Velikost pole[] by mela byt vetsi nez pocet objektu
        //  vyskytujicich se v zapsanem polynomu.
        //
        int velikost = vstup.length() + 2;
        // Every item takes at least one input character, so this leaves room for all items, the
        // null terminator and the spare slot Correction reads after it.
        pole = new Item[velikost];
        //
        operator = -1;  // -1 je hodnota pro pocatecni prvek
        levelZavorek = 0;
        indexLast = 0;
    }

//-----------------------------------------------------------------------------

    public String simplify()
    {
        // Returns the simplified text, or the unchanged input when scanning or grammar checking
        // fails. Only GramException is caught.
        Output.kontrolniVypis(" << SIMPLIFY START >>  " + vstup);
        try
        {
            start();
            // Runs before correction, comparing the parser echo with the table built from the
            // uncorrected pole. A mismatch is only printed; the run still continues.
            vyrazOut.kontrolniPorovnani(vstup, vyrazAn.getVystup(), pole);
            //
            //  Uprava PUVODNIHO vyrazu na vyraz upraveny
            //
            pole = vyrazUp.upravCelePole(pole);
            Output.kontrolniVypis(" << SIMPLIFY END >>  Simplify process close right.");
            return getVystup();
        }
        catch(GramException ge)
        {
            System.out.println(ge.toString());
            System.out.println("\n    Vyskytla se chyba pri zjednodusovani.\n");
            Output.kontrolniVypis(" << SIMPLIFY END >>  Simplify process close with error.");
            return vstup;  // pri chybe vratim vstup
        }
    }

//---------------------------------------------------------------------------------------------

    private String getVystup()
    {
        // vytvoreni celeho retezce - beh cele tabulky
        //
        return vyrazOut.getVystup(pole);
    }

//---------------------------------------------------------------------------------------------

    private void start() throws GramException
    {
        // C must run first. It sets the left-hand name in Output, whose sestavVystup would
        // otherwise read a null vstupProm, and it moves the scanner past that name.
        C();
        F();
        E();
        // Anything left after the top-level E, such as a surplus ')', is a grammar error.
        if(vyrazAn.nactiSymbol() != Parser.noSYMBOL)
            throw new GramException(Parser.ERR_GRAMMAR, vyrazAn.getPoziceVstup());
        return;
    }

//-------------------------------------------

    private void C() throws GramException
    {
        vyrazAn.setPromVstup();
        vyrazUp.setVstupProm(vyrazAn.getPromVstup());
        vyrazOut.setVstupProm(vyrazAn.getPromVstup());
        // The position is positive only when a name stands before '='. The scanner then resumes at
        // the '=' itself, so the name never becomes a token.
        if(vyrazAn.getPoziceVstup() > 0)
        {
            if(vyrazAn.nactiSymbol() == Parser.kwROVNO)
            {
                vyrazAn.srovnej(Parser.kwROVNO);
                // globalni operator nastavim na rozlisujici hodnotu
                // minuleho operatoru = operator rovnosti
                operator = Parser.kwROVNO;
                //
                // vypis se tiskne pri startu dalsiho vypisu
                vyrazAn.vypis(vyrazAn.getPromVstup() + "=");
            }
        }
        return;
    }

    /**
     * Right-recursive. Each operator is stored in operator before F runs, so the next stored item
     * records it as opPred. With no operator ahead it sets noOPERATOR and consumes nothing.
     */
    private void E() throws GramException // + - * /
    {
        switch(vyrazAn.nactiSymbol())
        {
            case Parser.kwPLUS:
                vyrazAn.srovnej(Parser.kwPLUS);
                operator = Parser.kwPLUS;
                vyrazAn.vypis("+");
                F();
                E();
                break;
            case Parser.kwMINUS:
                vyrazAn.srovnej(Parser.kwMINUS);
                operator = Parser.kwMINUS;
                vyrazAn.vypis("-");
                F();
                E();
                break;
            case Parser.kwKRAT:
                vyrazAn.srovnej(Parser.kwKRAT);
                operator = Parser.kwKRAT;
                vyrazAn.vypis("*");
                F();
                E();
                break;
            case Parser.kwDELENO:
                vyrazAn.srovnej(Parser.kwDELENO);
                operator = Parser.kwDELENO;
                vyrazAn.vypis("/");
                F();
                E();
                break;
            default:
                operator = Parser.noOPERATOR;
                break;
        }
        return;
    }

    private void F() throws GramException
    {
        // vyrazString holds the text of the token srovnej just matched, until the next nactiSymbol
        // call scans a new one. So ulozF and vypis must run before any further lookahead.
        boolean zaporCislo = false; // rozlisujici promenna pro ulozeni cisla

        switch(vyrazAn.nactiSymbol())
        {
            case Parser.kwPROMENNA:
                vyrazAn.srovnej(Parser.kwPROMENNA);
                ulozF(Parser.kwPROMENNA);
                vyrazAn.vypis(vyrazAn.vyrazString);
                break;
            // A minus reaching F is a sign, e.g. after "*". ulozF puts the sign into the number's
            // text, so vypis prints it once together with the value.
            case Parser.kwMINUS: // jen v 1. indexu (zapornem cisle)
                vyrazAn.srovnej(Parser.kwMINUS);
                zaporCislo = true;
                // pokracuje dal bez vyrazu break !
            case Parser.kwCISLO:
                vyrazAn.srovnej(Parser.kwCISLO);
                ulozF(zaporCislo);
                // parsovany retezec hodnoty prevadim na float a zpet na retezec
                vyrazAn.vyrazString = String.valueOf(Float.valueOf(vyrazAn.vyrazString).floatValue());
                vyrazAn.vypis(vyrazAn.vyrazString);
                break;
            case Parser.kwEXPo:
                vyrazAn.srovnej(Parser.kwEXPo);
                ulozF(Parser.kwEXPo);
                //
                otviraci++;                 // u objektu pridam "otviraci" zavorku
                levelZavorek++;
                vyrazAn.vypis("EXP(");
                // Reset so the first item inside EXP( gets no leading operator and cannot merge
                // with a number before EXP.
                operator = -1;
                //
                F();
                E();
                //
                vyrazAn.srovnej(Parser.kwPZAVORKA);
                // The ')' attaches to whatever item was stored last, possibly inside a deeper
                // bracket. The bracket must contain at least one stored item, or indexLast - 1 is
                // -1.
                pole[indexLast - 1].zaviraci++; // ulozen spravny pocet uzavorek dle aktualniho posledniho objektu
                levelZavorek--;
                vyrazAn.vypis(")");
                break;
            case Parser.kwEXP:
                vyrazAn.srovnej(Parser.kwEXP);
                ulozF(Parser.kwEXP);
                // Only one '(' is counted here: the stored text "1/(1+exp" already contains the
                // other, and both ')' are added below.
                otviraci++;
                // Depth rises by two to match the two closing brackets counted below.
                levelZavorek++;
                levelZavorek++;
                vyrazAn.vypis("1/(1+exp(");
                operator = Parser.noOPERATOR;
                //
                F();
                E();
                //
                vyrazAn.srovnej(Parser.kwPZAVORKA);
                vyrazAn.srovnej(Parser.kwPZAVORKA);
                // vzhledem ke dvema zavorkam je nutne do tabulky pole[] ulozit
                // spravny pocet uzavorek v poslednim objektu
                pole[indexLast - 1].zaviraci++;
                pole[indexLast - 1].zaviraci++;
                levelZavorek--;
                levelZavorek--;
                vyrazAn.vypis("))");
                break;
            case Parser.kwPOWER:
                vyrazAn.srovnej(Parser.kwPOWER);
                // After srovnej(kwPOWER), vyrazString is the argument text up to ';'. It is echoed
                // and stored as a variable before ';' is scanned, because that scan clears it.
                vyrazAn.vypis("POWER(" + vyrazAn.vyrazString);
                ulozF(Parser.kwPROMENNA);
                vyrazAn.srovnej(Parser.kwSEMICOLON);
                vyrazAn.vypis(";");
                vyrazAn.srovnej(Parser.kwCISLO);
                vyrazAn.vypis(vyrazAn.vyrazString);
                // The exponent must be an integer literal. Integer.valueOf throws
                // NumberFormatException for text like "2.5", and simplify does not catch it.
                ulozF(Parser.kwSQUARE);
                vyrazAn.srovnej(Parser.kwPZAVORKA);
                vyrazAn.vypis(")");
                break;
            case Parser.kwZAPOR: // zapor v druhem indexu (v zavorce)
                vyrazAn.srovnej(Parser.kwZAPOR);
                // The '-' is stored as its own kwZAPOR item with the operator before it, then the
                // case falls through to read the '(' that follows.
                ulozF(Parser.kwZAPOR);
                operator = Parser.noOPERATOR;   // operator musi byt vzdy ciselny napr. jako pri: *(-1)
                vyrazAn.vypis("-");
                // pokracuje dal bez vyrazu break !
            case Parser.kwLZAVORKA:
                // operator is kept, so the first item inside the bracket carries the operator that
                // stood before the '('. Output prints it ahead of the opening brackets.
                vyrazAn.srovnej(Parser.kwLZAVORKA);
                otviraci++;
                levelZavorek++;
                vyrazAn.vypis("(");
                F();
                E();
                vyrazAn.srovnej(Parser.kwPZAVORKA);
                // spravny pocet uzavorek v poslednim objektu
                pole[indexLast - 1].zaviraci++;
                levelZavorek--; // jedna uzavorka je pryc z globalniho zanoreni
                vyrazAn.vypis(")");
                break;
            default:
                // Nothing is stored here; the current token stays unconsumed for E or start to
                // handle.
                vyrazAn.vypis(vyrazAn.vyrazString);
                break;
        }
        return;
    }

//---------------------------------------------------------------------------------------------
//    funkce pro ulozeni cisla do pole[]
//---------------------------------------------------------------------------------------------

    private void ulozF(boolean zapor)
    {
        if(zapor == true)
            vyrazAn.vyrazString = "-" + vyrazAn.vyrazString; // zaporna hodnota se uklada se znamenkem

        // Numbers accept any pending operator, including -1 at the start. E.g. "-32" is stored as
        // hodnota -32.0 with empty promenna, and the pending '(' count is reset.
        pole[indexLast++] = new Item(levelZavorek, otviraci, Parser.kwCISLO, operator, "", Float.valueOf(vyrazAn.vyrazString).floatValue());
        otviraci = 0;
    }

//---------------------------------------------------------------------------------------------
//    funkce pro ulozeni do pole[] podle typu vyrazu,
//    nacteny text je v atributu "vyrazString"
//---------------------------------------------------------------------------------------------

    private void  ulozF(int typVyrazu) throws GramException
    {
        switch(typVyrazu)
        {
            case Parser.kwPROMENNA:
                // Merging: x after "3*" at the same depth, with no '(' in between, rewrites the
                // number item in place. It keeps hodnota 3 and gets promenna x, printed as 3.0*x.
                if( operator == Parser.kwKRAT && pole[indexLast - 1].symbol == Parser.kwCISLO &&
                    pole[indexLast - 1].level == levelZavorek && otviraci == 0)
                {
                    //
                    //  Je-li posledni hodnota typu Parser.kwCISLO a operator *, slouci se s ni
                    //
                    pole[indexLast - 1].symbol = Parser.kwPROMENNA;
                    pole[indexLast - 1].promenna = vyrazAn.vyrazString;
                }
                else if(operator == Parser.kwKRAT || operator == Parser.kwDELENO ||
                        operator == Parser.kwPLUS || operator == Parser.kwMINUS ||
                        operator == Parser.kwROVNO || operator == Parser.noOPERATOR || operator == -1)
                {
                    // Otherwise a new item with coefficient 1, which Output prints without a
                    // coefficient. The operator may also be none, as for the first item of the
                    // expression or of a bracket.
                    pole[indexLast++] = new Item(levelZavorek, otviraci, Parser.kwPROMENNA, operator, vyrazAn.vyrazString, 1);
                    otviraci = 0;
                }
                else
                {
                    Output.kontrolniVypis("  Simplify: CHYBA !!! Nastala chyba pri ulozeni promenne.");
                    throw new GramException(Parser.ERR_GRAMMAR, vyrazAn.getPoziceVstup());
                }
                break;
            case Parser.kwEXPo:
                if( operator == Parser.kwKRAT && pole[indexLast - 1].symbol == Parser.kwCISLO &&
                    pole[indexLast - 1].level == levelZavorek && otviraci == 0)
                {
                    //  Je-li posledni hodnota typu Parser.kwCISLO a operator *, slouci se s ni
                    //
                    pole[indexLast - 1].symbol = Parser.kwEXPo;
                    pole[indexLast - 1].promenna = vyrazAn.vyrazString;
                }
                else if(operator == Parser.kwKRAT || operator == Parser.kwROVNO || operator == -1)
                {
                    pole[indexLast++] = new Item(levelZavorek, otviraci, Parser.kwEXPo, operator, vyrazAn.vyrazString, 1);
                    otviraci = 0;
                }
                else
                {
                    Output.kontrolniVypis("  << ERROR >>  Nastala chyba pri ulozeni exponentu \"EXP\".");
                    throw new GramException(Parser.ERR_GRAMMAR, vyrazAn.getPoziceVstup());
                }
                break;
            case Parser.kwEXP:
                if( operator == Parser.kwKRAT && pole[indexLast - 1].symbol == Parser.kwCISLO &&
                    pole[indexLast - 1].level == levelZavorek && otviraci == 0)
                {
                    //
                    //  Je-li posledni hodnota typu Parser.kwCISLO a operator *, slouci se s ni
                    //
                    pole[indexLast - 1].symbol = Parser.kwEXP;
                    pole[indexLast - 1].promenna = vyrazAn.vyrazString;
                }
                else if(operator == Parser.kwKRAT || operator == Parser.kwROVNO || operator == -1)
                {
                    pole[indexLast++] = new Item(levelZavorek, otviraci, Parser.kwEXP, operator, vyrazAn.vyrazString, 1);
                    otviraci = 0;
                }
                else
                {
                    Output.kontrolniVypis("  << ERROR >>  Nastala chyba pri ulozeni exponentu.");
                    throw new GramException(Parser.ERR_GRAMMAR, vyrazAn.getPoziceVstup());
                }
                break;

            case Parser.kwSQUARE:
                // mocnina se uklada k poslednimu ulozenemu objektu
                pole[indexLast - 1].mocnina = Integer.valueOf(vyrazAn.vyrazString);
                break;

            case  Parser.kwZAPOR:
                // hodnota -1 marks the negation; Output prints only the stored text.
                pole[indexLast++] = new Item(levelZavorek, otviraci, Parser.kwZAPOR, operator, vyrazAn.vyrazString, -1);
                otviraci = 0;
                break;
            default:
                break;
        }
    }


}
