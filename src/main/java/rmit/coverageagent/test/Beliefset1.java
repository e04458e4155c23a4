/*
 * Stores tuples of one integer, k, in an open-world belief set. Facts are asserted or retracted
 * with a belief state that defaults to Cursor.TRUE. Queries build a probe tuple and a __Cursor,
 * which scans the tuple tables for a match. __tables holds the tuple arrays shared by the set and
 * its cursors, and __hole marks freed slots that scans skip.
 */
package rmit.coverageagent.test;

import aos.jack.jak.beliefset.BeliefSetCursor;
import aos.jack.jak.beliefset.BeliefSetException;
import aos.jack.jak.beliefset.OpenWorld;
import aos.jack.jak.beliefset.OpenWorldCursor;
import aos.jack.jak.beliefset.Tuple;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.BeliefState;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.EventRecipient;
import aos.jack.jak.logic.ChoicePoint;
import aos.jack.jak.logic.IntegerVariable;
import aos.jack.jak.logic.Variable;

public class Beliefset1 extends OpenWorld {
  public Beliefset1() {
}

	public String getDocumentation() {
	  return "/**\n * \n */\n";
	}


  public Beliefset1(String n) {
		read(n);
	}

	public boolean attach(EventRecipient __h) {
		if(!super.attach(__h)) {
		  return false;
		}
	  return true;
	}
	 
  /**
   * A ground variable is copied into the probe tuple. An unbound one is kept on the cursor so that
   * matching binds it. The cursor is initialised with -1, unlike the int overload, which passes 0.
   */
  public BeliefSetCursor get(IntegerVariable __v0) throws BeliefSetException {
    Beliefset1__Tuple __t = new Beliefset1__Tuple();
    __Cursor __c = new __Cursor(__t);

	  // Rejects a variable that cannot unify with an int before any lookup starts.
	  if(!__v0.check_unifiable(int.class))
	    throw new BeliefSetException("Beliefset1:get:O: arg 0 k Incorrect Variable type");

	  if(__v0.isGround()) {
	    try { 
			  __t.k=__v0.as_int(); 
			} catch (Exception e) {
		    throw new BeliefSetException("Beliefset1:get:O: got "+e.toString());
		  }
		} else
	    __c.k = __v0;

    __c.init(-1,this);
    return __c;
  }
 
  public BeliefSetCursor get(int __v0) throws BeliefSetException {
    Beliefset1__Tuple __t = new Beliefset1__Tuple();
    __Cursor __c = new __Cursor(__t);

    __t.k=__v0; 
    // Passes 0, the same value that keyIndex and fullIndex return.
    __c.init(0,this);
    return __c;
  }

  public int keyIndex() {
    return 0;
  }

 	public int fullIndex(){
		return 0;
	}

	public int nIndexes(){
		return 2;
	}

 	public Tuple newTuple(){
		return new Beliefset1__Tuple();
	}

  public Tuple getTuple(int t,int l){
	  return __tables[t][l];
	}

	public Tuple[] newTable(int t){
		return new Beliefset1__Tuple[t];
	}

	public Tuple[][] newTables(int t){
		return new Beliefset1__Tuple[t][];
	}

 	public Tuple[] getTable(int t) {
	  return __tables[t];
	}

	public Tuple[][] getTables() {
	  return __tables;
	}

	public void setTables(Tuple[][]t) {
	  __tables = (Beliefset1__Tuple[][])t;
	}


 	public BeliefSetCursor newCursor(Tuple __t){
		if(__t instanceof Beliefset1__Tuple) {
			return new __Cursor((Beliefset1__Tuple)__t);
		}
		return null;
	}

	public void add(int __v0) throws BeliefSetException {
		add(__v0,Cursor.TRUE);
	}

	public void add(int __v0, BeliefState __d) throws BeliefSetException {
		Beliefset1__Tuple __t = new Beliefset1__Tuple();
		__t.k=__v0; 
		super.assertTuple(__t,__d);
	}

	public void remove(int __v0) throws BeliefSetException {
		remove(__v0,Cursor.TRUE);
	}

	public void remove(int __v0, BeliefState __d) throws BeliefSetException {
		Beliefset1__Tuple __t = new Beliefset1__Tuple();
		__t.k=__v0; 
		super.retractTuple(__t,__d);
	}

    /**
     * Walks one table and returns the slot index of the first tuple that matches the probe's k or
     * unifies with the variable k.
     */
    class __Cursor extends OpenWorldCursor {
      public Beliefset1__Tuple __tuple=null;
      public Variable k;

      public __Cursor() {
        __tuple = __hole;
      }

      public __Cursor(Beliefset1__Tuple __t) {
        __tuple = __t;
      }

      public int match(int __ti,int __st,int __c,boolean __k,int __ind) {
        Beliefset1__Tuple[] __tab = __tables[__ti];
		    int __sz = __tab.length;
        Beliefset1__Tuple __t;

		if( (Jak.debugging&0x40)!=0){
			Jak.log.log("Beliefset1__Tuple:match:"+__ti+":"+__st+":"+
			__c+":"+__k+":"+__ind); 
			Jak.log.log("Tuple="+__tuple);
			Jak.log.log("Outputs are");
			Jak.log.log("  k:"+k);
			}

        // Visits up to __c slots from __st and wraps modulo the table length. For example, with
        // size 8, start 6 and count 4, it visits slots 6, 7, 0 and 1.
        for(int __i=__st;__c>0;__c--,__i=(__i+1)%__sz) {
			
		  __t=__tab[__i];
			if(__t==null) {
			  // An empty slot ends the scan with -1 only when an index is given (__ind >= 0).
			  // Otherwise the scan moves on to the next slot.
			  if(__ind>=0) {
	        
	        return -1;
	      }
	    } else if(__t!=__hole) {
	      // Live tuples are tested for a match. A freed tuple is overwritten with __hole so later
	      // scans skip it.
	      if(__t.isFree==false) {
          try { 
			  	  // Undoes the bindings made by the previous attempt before this tuple is tried.
			  	  if(cp!=null)
			  	    cp.backtrack();

			  	  // With k null, the stored k must equal the probe's k; otherwise k is unified
			  	  // with it. Both branches return the same index. Exceptions from the attempt are
			  	  // swallowed, and the scan continues.
			  	  if(((k==null) ? __tuple.k == __t.k :k.unify(__t.k))) {
					if(__k==false)  {// just return the index
					return __i; }
			  	   else {
				      return __i;	
					}
			  	  } 
				}
			  catch(Exception e)
                {
  
                }
	      } else
	        __tab[__i]=__hole;
	    }
	  }
	  return -1;
  }

  public int hash(int __i) {
    return (__tuple==null)?0:__tuple.hash(__i);
	}

	/**
	 * A choice point is made only for an unbound variable, since only then can matching bind
	 * anything.
	 */
	public ChoicePoint getChoicePoint() {
	  if (k != null) {
			return k.getEnv().newChoicePoint();
		}
		return null;
	}

	/**
	 * k is set only when the query variable was not ground, so a null k means the key is ground.
	 */
	public boolean isKeyGround() {
	  if (k != null) {
			return false;
		}
		return true;
	}

  }

  /**
   * Shared marker for freed table slots, which match skips.
   */
  public static Beliefset1__Tuple __hole = new Beliefset1__Tuple(true);

  public Beliefset1__Tuple[][] __tables;
}
