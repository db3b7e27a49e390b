/*
 * One sector entry with a code, a name and a selection flag; ListaSectoresAdapter sets the flag
 * from a row's checkbox.
 */
package com.sellalin.lecturassada;

public class ObjSectores {
	 
	 String name,cod;
    boolean box = false;
 
    /**
     * The code comes before the name in the arguments, although the fields are declared name
     * first.
     */
    ObjSectores(String _cod, String _name, boolean _box) {
        name = _name;
        cod=_cod;
        box = _box;
         
    }
    
    public String getCode() {  
        return cod;  
    }  
    public void setCode(String code) {  
    	 this.cod=code ;  
    }  
    public String getName() {  
        return name;  
    }  
  
    public void setName(String name) {  
    	 this.name=name ;  
    }     
    public boolean isSelected() {  
        return box;  
    }  
  
    public void setSelected(boolean selected) {  
        box = selected;  
    }  
     
}
