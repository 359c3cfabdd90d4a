package game.models.simplify;

/**
 * Je třída implementující algoritmus úpravy struktury (pole) vstupního výrazu.
 */
class Correction {

	/**
	 * Sentinel returned by upravNasobeniMimoZavorku in place of a stop index. Being negative, it
	 * never collides with a valid index.
	 */
	private static final int LEVEL_KONEC = -500;
	private Item[] pole; // vstupní pole, které upravuje
	private Output vyrazOut = new Output(); // pro kontrolní výpisy
	private int indexLast;

	public Correction() {
	}

	/**
	 * Metoda nastaví proměnnou s úplnou informací o neupraveném vstupu.
	 * 
	 * @param vstupProm
	 *            původní vstupní řetězec zadaný uživatelem
	 */
	void setVstupProm(String vstupProm) {
		vyrazOut.setVstupProm(vstupProm);
	}

	/**
	 * Metoda vyhledá index prvního prázdného (null) prvku pole.
	 * Obsazený prvek za ním by se v poli vyskytovat NEMĚL.
	 */
	private void zjistiIndexLast() {
		int i;
		// Stops at the first null, so the array must contain one. The check below also reads the
		// slot after it, so the array needs at least one spare slot beyond the terminator.
		for (i = 0; pole[i] != null; i++) ;

		if (pole[i + 1] != null) { // vždy by mělo být false
			Output.kontrolniVypis(
					"  << ERROR >> V poli nalezen prvek NULL, za kterym je jeste obsazeny prvek.");
		}
		// indexLast equals the count of filled items, and odstranNull keeps it in step.
		indexLast = i;
	}

	/**
	 * Metoda upraví celé vstupní pole, které vystupuje v roli proměnné třídy.
	 * Úprava probíhá rekurentním procházením (metoda upravPole) diktovaným levely
	 * s voláním metod pro vhodnou korekci.
	 *
	 * @param pole
	 *            vstupní pole
	 * @return upravené pole
	 * @throws GramException
	 *             výjimka
	 */
	public Item[] upravCelePole(Item[] pole) throws GramException {
		// Works in place, and the returned array is the one passed in. indexLast is recomputed for
		// every call.
		this.pole = pole;
		zjistiIndexLast();

		upravPole(0, 0); // začíná se od indexu 0 na levelu 0
		return pole;
	}

	/**
	 * Metoda upravPole uvnitř sebe volá další metody vedoucí k osamostatnění
	 * (ideálně na předem daném level).
	 *
	 * @param level
	 *            aktuální upravovaná úroveň výrazu
	 * @param index
	 *            startovní index pole vstupního výrazu, na kterém se pracuje
	 * @throws GramException
	 *             výjimka
	 */
	private void upravPole(int level, int index) throws GramException {
		Output.kontrolniVypis("  << INFO >>  metoda upravPole(level, index): " + level + ", "
				+ index);
		// Recurses one level at a time until the level matches the item, so each level between
		// holds one stack frame.
		if (pole[index].level > level) { // postupne zanoreni az na level prvku
			upravPole(level + 1, index);
		}

		if (pole[index].level < level) { // spouští se vždy pouze z elementů niž stojících, odlišný case není možný!
			Output.kontrolniVypis("  << WARNING >>  metoda upravPole(level, index): " + level + ", "
					+ index + " - nizky level (rychly konec)");
			throw new GramException(Parser.ERR_CORRECT, index);
		}

		// HLAVNI UPRAVY
		int start = vyhledejStart(index);
		int stop = vyhledejStop(start);
		Output.kontrolniVypis("  << INFO >>  Predano k zjednoduseni (INDEX[LEVEL]): " + start + "["
				+ pole[start].level + "] - " + stop + "[" + pole[stop].level + "] , " +
				"hodnoty: " + pole[start].hodnota + " - " + pole[stop].hodnota);

		vyrazOut.vypisPoleTemp(pole);

		if (pole[start].level != pole[stop].level) { // kontrola, ze start a stop jsou na stejne urovni
			Output.kontrolniVypis(
					"  << ERROR >>  Podezrele prvky k uprave - nejsou na stejne urovni !!!");
			throw new GramException(Parser.ERR_CORRECT, stop);
		}

		// Neni vhodne provadet soucasne nasobeni pred zavorkou a za zavorkou, ale i tento pripad se z rekurze
		// vyresi nasobenim pred zavorkou, po dalsim pruchodu rekurze se pokryje nasobeni za zavorkou
		index = start + 1;
		boolean pouzePlus = true;
		while (index <= stop) {
			if (pole[index].opPred == Parser.kwKRAT || pole[index].opPred == Parser.kwDELENO) {
				if (upravNasobeni(index - 1)) { // musi byt provedeno i z duvodu upravy zavorky (index , index +1)
					// A merge removes one item, so the range shrinks. The index stays put, so the
					// merged result is tested against the next factor; a chain a*b*c collapses
					// left to right.
					stop--;
					index--;
				}
				else {
					// One unmerged product at this level skips the sum, exp and
					// outer-multiplication steps for the whole bracket.
					pouzePlus = false;
					Output.kontrolniVypis(
							"  << WARNING >>  Na dane urovni zustalo KRAT ci DELENO (pouzePlus = false).");
				}
			}
			index++;
		}

		// bylo-li upraveno nasobeni kazde v zavorce, pokracuje se na zkraceni soucinovych clenu
		if (pouzePlus) {
			stop = upravSoucet(start, stop);

			// The range was moved out of the array into the linked chain of the exp item before
			// it, so no further step applies to it.
			if (start - 1 >= 0 && pole[start].level == pole[start - 1].level + 1 &&
					pole[start - 1].symbol == Parser.kwEXPo) {
				// exp ( --> dalsi
				upravExpPredZavorkou(start, stop);
				Output.kontrolniVypis(
						"  << INFO >>  END upravPole - prvek EXP( --> dalsi)");
				vyrazOut.vypisPoleTemp(pole);

				Output.kontrolniVypis(
						"  << INFO >>  END upravPole - EXP(INDEX[LEVEL]): " + (start - 1) + "["
								+ pole[start - 1].level + "]");
				return;
			}
			if (start - 1 >= 0 && pole[start].level == pole[start - 1].level + 2 &&
					pole[start - 1].symbol == Parser.kwEXP) {
				// 1/(1+exp( --> dalsi
				upravExpPredZavorkou(start, stop);
				Output.kontrolniVypis(
						"  << INFO >>  END upravPole - prvek 1/(1+exp( --> dalsi)");
				vyrazOut.vypisPoleTemp(pole);
				return;
			}

			stop = upravNasobeniMimoZavorku(start, stop);
			// A bracket level was removed by outer multiplication, so start and stop no longer
			// describe a bracket at this level and the pass ends here.
			if (stop == LEVEL_KONEC) {
				vyrazOut.vypisPoleTemp(pole);
				Output.kontrolniVypis(
						"  << INFO >>  END upravPole - konec algoritmu zjednoduseni (START-index): " +
								start);
				return;
			}
		}

		// A closing item followed at the same level by an opening item with operator kwKRAT, as in
		// ()*(), sends the following bracket through the same simplification.
		if (stop + 1 < indexLast && pole[stop].zaviraci != 0 && pole[stop + 1].otviraci != 0 &&
				(pole[stop + 1].opPred == Parser.kwKRAT) &&
				pole[stop].level == pole[stop + 1].level) {
			// zavorka ()*() s moznymi i dalsimi pred nebo za zavorkou
			Output.kontrolniVypis(
					"  << INFO >>  upravPole(level-" + pole[stop + 1].level + ", index-" + (stop + 1) +
							" spusteno z duvodu upravy zavorek ()*()*()");
			upravPole(pole[stop + 1].level, stop + 1);
		}

		// neprovedene nasobeni mezi zavorkami (pozustaly na danem levelu)
		if (start > 0 && (pole[start].opPred == Parser.kwKRAT ||
				pole[start].opPred == Parser.kwDELENO) &&
				pole[start - 1].level == pole[start].level) {
			Output.kontrolniVypis(
					"  << WARNING >>  jeste neni implementovano zjednoduseni mezi zavorkami (probiha pseudo-uprava)");

			vyrazOut.vypisPoleTemp(pole);
			throw new GramException(Parser.WAR_MULTIPLE, start);
		}

		// When the first linked item lies deeper than the item chained after it, only its level is
		// lowered and the pass ends.
		if (start > 0 && pole[start].symbol == Parser.kwBRACKET &&
				pole[start].dalsi.level > pole[start].dalsi.zavorka.level) {
			// jednoduche snizeni levelu navazaneho prvku zavorky
			pole[start].dalsi.level--;
			return;
		}

		// Reaching index 0 ends the whole simplification. Operator kwPLUS on the leading item, or on
		// the item linked to a leading kwBRACKET item, is rewritten to noOPERATOR.
		if (start == 0) {
			if (pole[start].symbol == Parser.kwBRACKET && pole[start].dalsi.opPred == Parser.kwPLUS) {
				pole[start].dalsi.opPred = Parser.noOPERATOR;
			}
			if (pole[start].opPred == Parser.kwPLUS) {
				pole[start].opPred = Parser.noOPERATOR;
			}
			if (pole[start].opPred != Parser.kwROVNO && pole[start].opPred != Parser.noOPERATOR) {
				Output.kontrolniVypis(
						"  << WARNING >>  END upravPole - prvni prvek ma operator - " +
								pole[start].opPred);
			}
			Output.kontrolniVypis(
					"  << INFO >>  END upravPole - uspesne dosazen konec uprav  -  HURAAA !!!  :-)");

			return;
		}

		// kdyz neodpovida zadna podminka, tak se vyvola vyjimka s kodem ERR_CORRECT
		Output.kontrolniVypis("  << ERROR >>  Na konci se vyskytuje jeste nejaka neznama moznost " +
				"pruchodu ;-(");
		throw new GramException(Parser.ERR_CORRECT, stop);
	}

	/**
	 * Metoda vyhledává začátek mezi závorkami. Zpětně prochází pole vstupního
	 * výrazu, dokud nenarazí na otevírací závorku (resp. položku s nenulovou
	 * hodnotou) nebo na začátek pole.
	 *
	 * @param index
	 *            startovní index pole vstupního výrazu
	 * @return index otevírací závorky
	 */
	private int vyhledejStart(int index) {
		Output.kontrolniVypis("  << INFO >>  BEGIN vyhledejStart(index): " + index);

		// Index 0 is returned even if it opens no bracket, and the item at index counts if it
		// opens one.
		while (pole[index].otviraci == 0 && index != 0) {
			index--;
		}

		Output.kontrolniVypis("  << INFO >>  END vyhledejStart(return index): " + index);
		return index;
	}

	/**
	 * Metoda nalezne konec mezi závorkami.
	 *
	 * @param start
	 *            startovní index pole vstupního výrazu
	 * @return stop index koncové závorky
	 * @throws GramException
	 *             výjimka
	 */
	private int vyhledejStop(int start) throws GramException {
		int index = start;
		Output.kontrolniVypis("  << INFO >>  BEGIN vyhledejStop(start) " + start);

		while (index + 1 < indexLast && pole[index].zaviraci == 0 &&
				pole[index].level == pole[start].level) {
			index++;
			if (pole[index].otviraci != 0) {
				if (pole[index - 1].symbol == Parser.kwEXP) { // odchyceni 1/(1+exp( - zavorka o 2 levely vyse
					// Nested brackets are simplified depth-first through this recursion before the
					// outer stop is known. After a kwEXP item the bracket lies two levels
					// deeper, otherwise one.
					upravPole(pole[start].level + 2, index);
				}
				else {
					upravPole(pole[start].level + 1, index);
				}
				// The nested call removes items, so this steps back and the next pass rereads the
				// slot with whatever is left there. The loop ends at a closing item, at a change
				// of level, or at the last filled item.
				index--;
			}
		}

		Output.kontrolniVypis(
				"  << INFO >>  END vyhledejStop(return stop) " + index + " (start = " + start + ")");
		return index;
	}

	/**
	 * Metoda sloučí členy stejného typu (čísla, resp. stejné proměnné se stejnou
	 * mocninou) bez navázaných prvků.
	 *
	 * @param start
	 *            startovní index pole vstupního výrazu
	 * @param stop stop index koncové závorky
	 * @return index posledního neodstraněného prvku
	 */
	private int upravSoucet(int start, int stop) {
		Output.kontrolniVypis(
				"  << INFO >>  BEGIN upravSoucet(start, stop): " + start + ", " + stop + ", hodnoty: " +
						pole[start].hodnota + "*" + pole[start].promenna + " - " +
						pole[stop].hodnota + "*" + pole[stop].promenna);

		int pomIndex = -1;
		// slouceni vsech ciselnych clenu ve vyrazu
		for (int index = start; index <= stop; index++) {
			if (pole[index].symbol == Parser.kwCISLO) {
				if (pomIndex == -1) { // prvni ciselny prvek
					pomIndex = index;
				}
				else { // propojeni 2 a vice ciselnych prvku
					upravSoucetCISLO(pomIndex, index);
					stop--;
					// The sum ends up in the later slot, which has moved one left after the
					// removal. Subtracting two makes the loop increment land on it again. Example:
					// numbers at 2 and 4 merge into 4 and 2 is removed; the sum sits at 3, and
					// index becomes 3, so the sum is taken as the new first number.
					index -= 2; // slouceny prvek se znovu zpracuje jako prvni
					pomIndex = -1;
				}
			}
		}

		// slouceni vsech prvku se stejnou promennou ve vyrazu
		for (int index = start; index <= stop; index++) {
			if (pole[index].symbol == Parser.kwPROMENNA && pole[index].dalsi == null) {
				// prohledavani jeste neupraveneho okoli
				pomIndex = index;
				do {
					pomIndex++;
					if (pomIndex <= stop && pole[pomIndex].symbol == Parser.kwPROMENNA &&
							pole[pomIndex].promenna.equals(pole[index].promenna) &&
							pole[pomIndex].mocnina == pole[index].mocnina &&
							pole[pomIndex].dalsi == null) {
						// kombinace stejnych prvku
						upravSoucetCISLO(index, pomIndex);
						// The removed item was at index, so the next item now occupies that slot,
						// and the decrement makes the loop revisit it. The break leaves further
						// matches for the sum, which now lies at pomIndex - 1 and is reached later
						// in the loop.
						index--;
						stop--;
						break;
					}
				} while (pomIndex < stop);
			}
		}

		Output.kontrolniVypis("  << INFO >>  END upravSoucet(stop): " + stop);
		return stop;
	}

	/**
	 * Metoda sečte dva prvky na daném levelu, výsledek uloží do druhého z nich.
	 *
	 * @param i index 1. prvku kandidáta na propojení
	 * @param j index 2. prvku kandidáta na propojení
	 */
	private void upravSoucetCISLO(int i, int j) {
		Output.kontrolniVypis("  << INFO >>  BEGIN upravSoucetCISLO([x] + [y] = [y]): [" + i +
				"] + [" + j +
				"] => [" + j + "]");
		Output.kontrolniVypis("  << INFO >>  - - - - - - - - - - - " + pole[i].hodnota + "*" +
				pole[i].promenna +
				" + " + pole[j].hodnota + "*" + pole[j].promenna);

		// Operator kwMINUS is folded into the sign so the two values can simply be added. Example: 3
		// with kwMINUS and 5 with kwPLUS become -3 and 5, and the sum 2 is stored in j.
		if (pole[i].opPred == Parser.kwMINUS) {
			pole[i].hodnota *= -1;
			pole[i].opPred = Parser.kwPLUS;
		}
		if (pole[j].opPred == Parser.kwMINUS) {
			pole[j].hodnota *= -1;
			pole[j].opPred = Parser.kwPLUS;
		}
		pole[j].hodnota += pole[i].hodnota;
		upravZapornouHodnotu(j);

		// Item i is about to be removed, so its opening count passes to the next item. Its
		// operator passes too unless that operator is kwPLUS, after the next item's own kwMINUS has been
		// folded into its value.
		if (pole[i].otviraci != 0) { // nastaveni nove zavorky
			// u prvniho vyrazu se zavorka nemuze vyskytnout !
			if (pole[i + 1].otviraci == 0) {
				pole[i + 1].otviraci = pole[i].otviraci;
			}
			else {
				Output.kontrolniVypis(
						"  << WARNING >>  upravSoucetCISLO - problem se zavorkou u 1. clenu v zavorce");
			}

			if (pole[i].opPred != Parser.kwPLUS) { // prevzeti operatoru pred zavorkou
				if (pole[i + 1].opPred == Parser.kwMINUS) {
					pole[i + 1].hodnota *= -1;
					pole[i + 1].opPred = Parser.kwPLUS;
				}
				if (pole[i + 1].opPred == Parser.kwPLUS) {
					pole[i + 1].opPred = pole[i].opPred;
				}
				else {
					Output.kontrolniVypis(
							"  << WARNING >>  upravSoucetCISLO - problem se znamenkem u 1. clenu v zavorce");
				}
			}
		}

		odstranNull(i);
		Output.kontrolniVypis("  << INFO >>  END upravSoucetCISLO");
	}

	/**
	 * Metoda testuje cislo na zapornou hodnotu a v takovem pripade ji prevede -
	 * operator se zmeni mezi + a -, znamenko hodnoty na +
	 *
	 * @param i
	 *            kandidát aktuálního testu negačního prvku
	 */
	private void upravZapornouHodnotu(int i) {
		// Items that open a bracket, or carry another operator, keep a negative value. Example: -4
		// with kwPLUS becomes 4 with kwMINUS.
		if (pole[i].hodnota < 0 && pole[i].otviraci == 0 &&
				(pole[i].opPred == Parser.kwPLUS || pole[i].opPred == Parser.kwMINUS)) {
			Output.kontrolniVypis(
					"  << INFO >>  BEGIN upravZapornouHodnotu(index): " + i + ", hodnota: " +
							pole[i].hodnota + "*" + pole[i].promenna);
			pole[i].hodnota *= -1;
			pole[i].opPred = (pole[i].opPred == Parser.kwPLUS) ? Parser.kwMINUS : Parser.kwPLUS;
		}
	}

	/**
	 * Metoda převede prvek s nulovou mocninou na číslo.
	 *
	 * @param index
	 *            kandidát mocniny
	 */
	private void upravMocninu(int index) {
		// A zero power leaves just the coefficient, so the item becomes a number and its power is
		// reset to 1. Example: 3x^0 becomes the number 3.
		if (pole[index].mocnina == 0) {
			pole[index].promenna = "";
			pole[index].symbol = Parser.kwCISLO;
			pole[index].mocnina = 1;
			Output.kontrolniVypis(
					"  << INFO >>  upravMocninu(index): " + index + " - prevod na CISLO, hodnota: " +
							pole[index].hodnota + "*" + pole[index].promenna);
		}
	}

	/**
	 * Metoda určuje typ nasobení.
	 *
	 * @param index
	 *            1. prvek nasobení
	 * @return TRUE pokud se prvky mohou propojit, FALSE v případě neznámé
	 *         kombinace (nelze vyřešit)
	 * @throws GramException
	 *             výjimka
	 */
	private boolean upravNasobeni(int index) throws GramException {
		// A number on either side takes precedence and two variables come next. Any other pair is
		// left unmerged and reported by false.
		if (pole[index].symbol == Parser.kwCISLO || pole[index + 1].symbol == Parser.kwCISLO) {
			// bud jeden nebo oba vyrazy jsou cisla
			upravNasobeniCislo(index);
			return true;
		}
		else if (pole[index].symbol == Parser.kwPROMENNA && pole[index + 1].symbol == Parser.kwPROMENNA) {
			// obe strany maji promennou
			upravNasobeniPromenna(index);
			return true;
		}
		else {
			Output.kontrolniVypis("  << WARNING >>  END upravNasobeni(index): " + index +
					" - dany typ roznasobeni neni implementovan, hodnota: " + pole[index].hodnota
					+ "*" + pole[index].promenna);
			return false;
		}
	}

	/**
	 * Metoda vynásobí (vydělí) dvojici prvků, z nichž alespoň jeden je číslo.
	 *
	 * @param index
	 *            1. prvek nasobení
	 */
	private void upravNasobeniCislo(int index) {
		Output.kontrolniVypis("  << INFO >>  BEGIN upravNasobeniCislo(index): " + index +
				", hodnota: " + pole[index].hodnota + "*" + pole[index].promenna);

		// The second operand is a number, so the result stays in the first item, which also takes
		// the closing count of the removed second.
		if (pole[index + 1].symbol == Parser.kwCISLO) {
			// prvek na druhe strane je cislo

			if (pole[index + 1].opPred == Parser.kwKRAT) {
				pole[index].hodnota *= pole[index + 1].hodnota;
			}
			else {
				pole[index].hodnota /= pole[index + 1].hodnota;
			}

			pole[index].zaviraci = pole[index + 1].zaviraci;

			odstranNull(index + 1);
			Output.kontrolniVypis(
					"  << INFO >>  END upravNasobeniCislo(return TRUE) ---> druhy vyraz CISLO");
		}
		else {
			// prvek na prvni strane je cislo

			if (pole[index + 1].opPred == Parser.kwKRAT) {
				pole[index + 1].hodnota *= pole[index].hodnota;
			}
			else {
				// Number divided by variable negates the power. Example: 6 / 2x^3 gives 3x^-3.
				pole[index + 1].hodnota = pole[index].hodnota / pole[index + 1].hodnota;
				pole[index + 1].mocnina = pole[index + 1].mocnina * -1;
			}

			// The result lives in the second item, so it inherits the first item's opening count
			// and operator before the first is removed.
			pole[index + 1].otviraci = pole[index].otviraci;
			pole[index + 1].opPred = pole[index].opPred;
			odstranNull(index);
			Output.kontrolniVypis(
					"  << INFO >>  END upravNasobeniCislo(return TRUE) ---> prvni vyraz CISLO");
		}
	}

	/**
	 * Metoda sdruzuje promenne. Shoduji-li se promenne, sectou (odectou) se
	 * mocnitele. V opacnem pripade se spoji prvky za sebou pomoci linkovaciho prvku.
	 *
	 * @param index
	 *            levy okraj
	 */
	private void upravNasobeniPromenna(int index) {
		Output.kontrolniVypis(
				"  << INFO >>  BEGIN upravNasobeniPromenna(index): " + index + ", hodnota: " +
						pole[index].hodnota + "*" + pole[index].promenna + " * " +
						pole[index + 1].hodnota + "*" + pole[index + 1].promenna);

		// Same variable: powers add for kwKRAT and subtract otherwise. Example: 2x^3 * 4x^2 gives
		// 8x^5, and 6x^3 / 2x^3 gives 3x^0, which upravMocninu turns into the number 3.
		if (pole[index].promenna.equals(pole[index + 1].promenna)) {
			if (pole[index + 1].opPred == Parser.kwKRAT) {
				pole[index].hodnota *= pole[index + 1].hodnota;
				pole[index].mocnina += pole[index + 1].mocnina;
			}
			else {
				pole[index].hodnota /= pole[index + 1].hodnota;
				pole[index].mocnina -= pole[index + 1].mocnina;
			}

			upravMocninu(index);
			pole[index].zaviraci = pole[index + 1].zaviraci;

			odstranNull(index + 1);
			Output.kontrolniVypis(
					"  << INFO >>  END upravNasobeniPromenna(return TRUE) ---> oba vyrazy STEJNE promenne");
		}
		else {
			// Different variables: the coefficients combine in the first item. The second
			// variable, with its power negated for division, is kept as a new item at the end of the
			// dalsi chain, after any variables linked before.
			if (pole[index + 1].opPred == Parser.kwKRAT) {
				pole[index].hodnota *= pole[index + 1].hodnota;
			}
			else {
				pole[index].hodnota /= pole[index + 1].hodnota;
				pole[index + 1].mocnina = pole[index + 1].mocnina * -1;
			}

			pole[index].zaviraci = pole[index + 1].zaviraci;

			Item posledni = pole[index];
			while (posledni.dalsi != null) posledni = posledni.dalsi;
			posledni.dalsi =
					new Item(pole[index + 1].level, 0, Parser.kwPROMENNA, Parser.kwKRAT,
							pole[index + 1].promenna, 1.0F, pole[index + 1].mocnina);

			odstranNull(index + 1);
			Output.kontrolniVypis(
					"  << INFO >>  END upravNasobeniPromenna(return TRUE) ---> oba vyrazy RUZNE promenne");
		}
	}

	/**
	 * Metoda nastaví do pole linkovací vazby mezi prvky v závorce za exponenciální
	 * funkcí.
	 *
	 * @param start
	 *            levý okraj
	 * @param stop
	 *            pravý okraj
	 */
	private void upravExpPredZavorkou(int start, int stop) {
		int expZavorka = 0;

		Output.kontrolniVypis(
				"  << INFO >>  BEGIN upravExpPredZavorkou(start, stop): " + start + ", " + stop);

		// nastaveni zavorek
		if (pole[start - 1].symbol == Parser.kwEXPo) {
			expZavorka = 1; // forma: exp
		}
		if (pole[start - 1].symbol == Parser.kwEXP) {
			expZavorka = 2; // forma: 1/(1+exp)
		}

		// prevedeni zaviracich zavorek na prvek exp
		pole[start - 1].zaviraci = pole[stop].zaviraci - expZavorka;
		pole[stop].zaviraci = expZavorka;

		// propojeni exp vyrazu
		int pocet = stop - start + 1;

		Item expTemp = pole[start];
		Item expPrvek = expTemp;
		// Each removal shifts the next item into start, so repeatedly reading pole[start] walks
		// the whole range. The pocet items leave the array and form a chain through zavorka, hung
		// on dalsi of the exp item.
		odstranNull(start);

		for (int i = 2; i <= pocet; i++) { // start uz je nastaven
			expTemp.zavorka = pole[start];
			expTemp = expTemp.zavorka;
			odstranNull(start);
		}
		pole[start - 1].dalsi = expPrvek;
		Output.kontrolniVypis(
				"  << INFO >>  END upravExpPredZavorkou(EXP - index): " + (start - 1));
	}

	/**
	 * Metoda provede korekci vstupního výrazu z pohledu nasobení mimo závorky (hledá
	 * prvky před i za závorkou).
	 *
	 * @param start
	 *            startovní index pole vstupního výrazu
	 * @param stop stop index koncové závorky
	 * @return stop index konce oblasti výrazu, resp. LEVEL_KONEC při změně úrovně
	 */
	private int upravNasobeniMimoZavorku(int start, int stop) {
		Output.kontrolniVypis(
				"  << INFO >>  BEGIN upravNasoveniMimoZavorku(start, stop): " + start + ", " + stop);
		boolean zmenaUrovne;

		// minus pred zavorkou
		if (start > 0 && pole[start - 1].symbol == Parser.kwZAPOR
				&& pole[start].level == pole[start - 1].level + 1) {
			zmenaUrovne = upravNasoveniZaporPredZavorkou(start, stop);
			if (zmenaUrovne) {
				Output.kontrolniVypis(
						"  << INFO >>  END upravNasoveniMimoZavorku(return LEVEL_KONEC) pred zavorkou MINUS");
				return LEVEL_KONEC;
			}
			start--;
			stop--;
		}

		// pred zavorkou
		while (start > 0 && pole[start].opPred == Parser.kwKRAT &&
				(pole[start - 1].symbol == Parser.kwCISLO || pole[start - 1].symbol == Parser.kwPROMENNA)
				&& pole[start - 1].zaviraci == 0 &&
				pole[start - 1].level == pole[start].level - 1) {
			zmenaUrovne = upravNasoveniPredZavorkou(start, stop);
			if (zmenaUrovne) {
				Output.kontrolniVypis(
						"  << INFO >>  END upravNasoveniMimoZavorku(return LEVEL_KONEC) pred zavorkou");
				return LEVEL_KONEC;
			}
			start--;
			stop--;
		}

		// po zavorce
		while (pole[stop + 1] != null && (pole[stop + 1].opPred == Parser.kwKRAT ||
				pole[stop + 1].opPred == Parser.kwDELENO) &&
				pole[stop + 1].symbol == Parser.kwCISLO && pole[stop + 1].otviraci == 0 &&
				pole[stop + 1].dalsi == null &&
				pole[stop].level == pole[stop + 1].level + 1) {
			zmenaUrovne = upravNasoveniZaZavorkou(start, stop);
			if (zmenaUrovne) {
				Output.kontrolniVypis(
						"  << INFO >>  END upravNasoveniMimoZavorku(return LEVEL_KONEC) za zavorkou");
				return LEVEL_KONEC;
			}
			// The removed factor stood after stop, so stop stays and the next factor moves to stop + 1.
		}

		Output.kontrolniVypis(
				"  << INFO >>  END upravNasoveniMimoZavorku(return stop): " + stop);
		return stop;
	}

	/**
	 * Metoda implementuje korekci vstupu (vůči okolí i o závorkách) při nasobení před
	 * závorkou s prvkem, jenž má před sebou minus.
	 *
	 * @param start
	 *            startovní index pole vstupního výrazu
	 * @param stop stop index koncové závorky
	 * @return FALSE v případě postupu beze změny úrovně závorky, TRUE v opačném
	 *         případě
	 */
	private boolean upravNasoveniZaporPredZavorkou(int start, int stop) {
		Output.kontrolniVypis(
				"  << INFO >>  BEGIN upravNasoveniZaporPredZavorkou(start, stop): " + start + ", " +
						stop
						+ ", hodnota START: "
						+ pole[start].hodnota + "*" + pole[start].promenna);
		// Must run before start - 1 is removed, because it reads that item's neighbours and adds
		// its opening count to start.
		int zmenaUrovne = snizitUrovenPoNasobeniPredZavorkou(start, stop);

		float pomHodnota = pole[start - 1].hodnota;
		pole[start].opPred = pole[start - 1].opPred;

		for (int index = start; index <= stop; index++) {
			pole[index].level -= zmenaUrovne;
			pole[index].hodnota *= pomHodnota;
			upravZapornouHodnotu(index);
		}

		odstranNull(start - 1);
		Output.kontrolniVypis(
				"  << INFO >>  END upravNasoveniZaporPredZavorkou(return boolean): " + zmenaUrovne);
		return zmenaUrovne != 0;
	}

	/**
	 * Metoda symbolizuje korekci vstupu při nasobení před závorkou (nasobení zleva).
	 *
	 * @param start
	 *            startovní index pole vstupního výrazu
	 * @param stop stop index koncové závorky
	 * @return FALSE v případě postupu beze změny úrovně závorky, TRUE v opačném
	 *         případě
	 */
	private boolean upravNasoveniPredZavorkou(int start, int stop) {
		Output.kontrolniVypis(
				"  << INFO >>  BEGIN upravNasoveniPredZavorkou(start, stop): " + start + ", " + stop
						+ ", hodnota START: "
						+ pole[start].hodnota + "*" + pole[start].promenna);
		int zmenaUrovne = snizitUrovenPoNasobeniPredZavorkou(start, stop);

		float pomHodnota = pole[start - 1].hodnota;
		pole[start].opPred = pole[start - 1].opPred;
		// Operator kwMINUS on the factor becomes a negated multiplier with kwPLUS on the first item.
		// upravZapornouHodnotu then turns negative results back into positive values with a
		// flipped operator.
		if (pole[start - 1].opPred == Parser.kwMINUS) {
			pomHodnota *= -1;
			pole[start].opPred = Parser.kwPLUS;
		}

		for (int index = start; index <= stop; index++) {
			pole[index].level -= zmenaUrovne;
			pole[index].hodnota *= pomHodnota;
			upravZapornouHodnotu(index);
			Output.kontrolniVypis("  << INFO >>  . . . upravNasoveniPredZavorkou: hodnota INDEX: " +
					pole[index].hodnota +
					"*" + pole[index].promenna);

			// A variable factor is applied to each item. The same variable adds its power, a
			// different one is linked at the end of the dalsi chain, and a number becomes that
			// variable with the factor's power.
			if (pole[start - 1].symbol == Parser.kwPROMENNA) {
				switch (pole[index].symbol) {
					case Parser.kwPROMENNA:
						if (pole[index].promenna.equals(pole[start - 1].promenna)) {
							pole[index].mocnina += pole[start - 1].mocnina;
							upravMocninu(index);
						}
						else { // ruzne promenne
							Item posledni = pole[index];
							while (posledni.dalsi != null) posledni = posledni.dalsi;
							posledni.dalsi =
									new Item(pole[index].level, 0, Parser.kwPROMENNA, Parser.kwKRAT,
											pole[start - 1].promenna,
											1.0F, pole[start - 1].mocnina);
						}
						break;
					case Parser.kwCISLO:
						pole[index].symbol = Parser.kwPROMENNA;
						pole[index].promenna = pole[start - 1].promenna;
						pole[index].mocnina = pole[start - 1].mocnina;
						break;
					default:
						Output.kontrolniVypis(
								"  << WARNING >>  Dalsi moznost nasobeni pred zavorkou.");
						break;
				}
			}
		}

		odstranNull(start - 1);
		Output.kontrolniVypis(
				"  << INFO >>  END upravNasoveniPredZavorkou(return boolean): " + zmenaUrovne);
		return zmenaUrovne != 0;
	}

	/**
	 * Metoda představuje korekci vstupu při nasobení za závorkou.
	 *
	 * @param start
	 *            startovní index pole vstupního výrazu
	 * @param stop stop index koncové závorky
	 * @return FALSE v případě postupu beze změny úrovně závorky, TRUE v opačném
	 *         případě
	 */
	private boolean upravNasoveniZaZavorkou(int start, int stop) {
		Output.kontrolniVypis(
				"  << INFO >>  BEGIN upravNasoveniZaZavorkou(start, stop): " + start + ", " + stop);

		// Must run before stop + 1 is removed, because it adds that item's closing count to stop.
		int zmenaUrovne = snizitUrovenPoNasobeniZaZavorkou(start, stop);

		float pomHodnota = pole[stop + 1].hodnota;

		if (pole[stop + 1].opPred == Parser.kwKRAT) {
			for (int index = start; index <= stop; index++) {
				pole[index].level -= zmenaUrovne;
				pole[index].hodnota *= pomHodnota;
				upravZapornouHodnotu(index);
				Output.kontrolniVypis(
						"  << INFO >>  . . . upravNasoveniZaZavorkou: hodnota INDEX: " +
								pole[index].hodnota + "*" + pole[index].promenna);
			}
		}
		else {
			for (int index = start; index <= stop; index++) {
				pole[index].level -= zmenaUrovne;
				pole[index].hodnota /= pomHodnota;
				upravZapornouHodnotu(index);
				Output.kontrolniVypis(
						"  << INFO >>  . . . upravNasoveniZaZavorkou: hodnota INDEX: " +
								pole[index].hodnota + "*" + pole[index].promenna);
			}
		}

		odstranNull(stop + 1);
		Output.kontrolniVypis(
				"  << INFO >>  END upravNasoveniZaZavorkou(return boolean): " + zmenaUrovne);
		return zmenaUrovne != 0;
	}

	/**
	 * Metoda snižuje level závorky při operaci nasobení s prvkem
	 * předcházejícím závorce.
	 *
	 * @param start
	 *            startovní index pole vstupního výrazu
	 * @param stop stop index koncové závorky
	 * @return 1 v případě, že se snižuje level závorky, jinak 0
	 */
	private int snizitUrovenPoNasobeniPredZavorkou(int start, int stop) {
		Output.kontrolniVypis(
				"  << INFO >>  BEGIN snizitUrovenPoNasobeniPredZavorkou(start, stop): " + start + ", "
						+ stop
						+ ", hodnota (START, STOP): " + pole[start].hodnota + "*" +
						pole[stop].hodnota);
		int snizit;

		// The bracket is kept (0) while multiplication continues on either side; otherwise one
		// bracket level is dropped (1), and the caller lowers every item's level by the returned
		// value.
		if ((start > 1 &&
				(pole[start - 1].opPred == Parser.kwKRAT ||
						pole[start - 1].opPred == Parser.kwDELENO) &&
				pole[start - 2].level == pole[start - 1].level && pole[start - 1].otviraci == 0) ||
				(pole[stop + 1] != null && (pole[stop + 1].opPred == Parser.kwKRAT ||
						pole[stop + 1].opPred == Parser.kwDELENO) &&
						pole[stop].level - 1 <= pole[stop + 1].level)) {
			// nasobeni pokracuje pred nebo za zavorkou, zavorka zustava
			snizit = 0;
		}
		else {
			snizit = 1;
		}

		// The preceding item is removed afterwards, so its opening count moves onto start.
		pole[start].otviraci += pole[start - 1].otviraci - snizit;
		pole[stop].zaviraci -= snizit;
		Output.kontrolniVypis(
				"  << INFO >>  END snizitUrovenPoNasobeniPredZavorkou(return snizit): " + snizit);
		return snizit;
	}

	/**
	 * Metoda snižuje level závorky při operaci nasobení s prvkem následujícím za
	 * závorkou.
	 *
	 * @param start
	 *            startovní index pole vstupního výrazu
	 * @param stop stop index koncové závorky
	 * @return 1 v případě, že se snižuje level závorky, jinak 0
	 */
	private int snizitUrovenPoNasobeniZaZavorkou(int start, int stop) {
		Output.kontrolniVypis(
				"  << INFO >>  BEGIN snizitUrovenPoNasobeniZaZavorkou(start, stop): " + start + ", "
						+ stop
						+ ", hodnota (START, STOP): " + pole[start].hodnota + "*" +
						pole[stop].hodnota);
		int snizit;

		if ((stop + 2 < indexLast &&
				(pole[stop + 2].opPred == Parser.kwKRAT || pole[stop + 2].opPred == Parser.kwDELENO)
				&&
				pole[stop + 1].level <= pole[stop + 2].level) ||
				(start - 1 >= 0 && (pole[start].opPred == Parser.kwKRAT ||
						pole[start].opPred == Parser.kwDELENO) &&
						pole[start - 1].level == pole[start].level)) {
			// nasobeni pokracuje za nebo pred zavorkou, zavorka zustava
			snizit = 0;
		}
		else {
			snizit = 1;
		}

		pole[start].otviraci -= snizit;
		// The following item is removed afterwards, so its closing count moves onto stop.
		pole[stop].zaviraci += pole[stop + 1].zaviraci - snizit;
		Output.kontrolniVypis(
				"  << INFO >>  END snizitUrovenPoNasobeniZaZavorkou(return snizit): " + snizit);
		return snizit;
	}

	/**
	 * Metoda provede korekci nezjednodušeného vstupního výrazu z pohledu nasobení
	 * mezi 2 závorkami.
	 *
	 * @param index
	 *            startovní index pole vstupního výrazu odkud začíná pseudo-korekce
	 */
	private void pseudoUpravNasobeniMeziZavorkami(int index) throws GramException {
		int pocet = 0;

		int start = vyhledejStart(index);
		int stop = vyhledejStop(start);

		// zjisteni nasobicich zavorek
		while (start > 0 && (pole[start].opPred == Parser.kwKRAT || pole[start].opPred ==
				Parser.kwDELENO) &&
				pole[start - 1].level == pole[start].level &&
				pole[start].otviraci > 0 && pole[start - 1].zaviraci > 0) {
			pocet++;
			start = vyhledejStart(start - 1);
		}

		if (pole[stop + 1].symbol == Parser.kwBRACKET && pole[stop].level == pole[stop + 1].level + 1) {
			// zbytecne zavorky
			stop++;
		}

		// linkovani zavorkoveho vyrazu
		Item itemTemp = new Item(pole[start]);
		itemTemp.level += pocet;
		Item itemZavorka = itemTemp;
		for (int i = start + 1; i <= stop; i++) {
			itemTemp.zavorka = pole[start + 1];
			itemTemp = itemTemp.zavorka;
			odstranNull(start + 1);
		}

		// vlozeni vyraznych hodnot
		pole[start].dalsi = itemZavorka;
		pole[start].level--;
		pole[start].otviraci = 0;
		pole[start].zaviraci = 0;
		pole[start].symbol = Parser.kwBRACKET;
		pole[start].opPred = Parser.noOPERATOR;
		pole[start].promenna = "";
		pole[start].hodnota = 1.0F;
		pole[start].mocnina = 1;
	}

	/**
	 * Metoda odstraní hodnotu z pole a celé jej reorganizuje.
	 *
	 * @param index
	 *            pozice odstraňované položky pole
	 */
	private void odstranNull(int index) {

		Output.kontrolniVypis(
				"  << INFO >>  metoda odstranNull(index): " + index + ", hodnota: " +
						pole[index].hodnota);
		// Shifts every later item one slot left, and the last copy moves the terminating null
		// down, so the array stays null-terminated at the new indexLast. Any start, stop or loop
		// index the caller holds past the removed slot must be lowered by the caller.
		while (index < indexLast) {
			pole[index] = pole[index + 1];
			index++;
		}
		indexLast--;
	}

}
