/*
 * Pairs a display name with an integer tag, both fixed when the object is built.
 */
package DataClass;

public class Province{
    public String name;
    public int tag;
    public Province(String name,int tag){
        this.name = name;
        this.tag = tag;
    }
}
