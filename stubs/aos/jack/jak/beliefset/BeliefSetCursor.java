/* Stand-in for the commercial agent platform (not the real product): only the members this project calls. */
package aos.jack.jak.beliefset;

import aos.jack.jak.cursor.Cursor;

public abstract class BeliefSetCursor extends Cursor {
}
