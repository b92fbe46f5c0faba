/*
 * Three-valued flag whose numeric index, not its constant name, is its text form, so TupParser
 * writes TUP_TRUE as 1.
 */
package telravia.common;

public enum TupBool{
	TUP_TRUE(1),TUP_FALSE(0),TUP_BUT(-1);
	private int index = 0;
	private TupBool(int value){
		this.index = value;
	}
	public int getIndex(){
		return index;
	}
	public String toString(){
		return String.valueOf(this.index);
	}
	/**
	 * Only 1 and 0 map to TUP_TRUE and TUP_FALSE; any other index, for example 5, gives TUP_BUT.
	 */
	public static TupBool getByIndex(int index) {
		if (TupBool.TUP_TRUE.getIndex() == index)
			return TupBool.TUP_TRUE;
		else if (TupBool.TUP_FALSE.getIndex() == index)
			return TupBool.TUP_FALSE;
		else
			return TupBool.TUP_BUT;
	}
}
