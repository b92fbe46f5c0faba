/*
 * Holds cipher ids together with a size that is stored separately and not derived from the list.
 */
package telravia.object;

import java.util.List;

public class HttpCipherList extends BaseObject {
    /**
     * When parsed, this is written as its own element, apart from the cipherlistSize element built
     * from the list's length.
     */
    private int size;
    private List<Integer> cipherlist;

    public List<Integer> getCipherList() {return cipherlist;}

    public int getSize() {return size;}

    public void setCipherList(List<Integer> cipherlist) {this.cipherlist = cipherlist;}

    public void setSize(int size) {this.size = size;}

}
