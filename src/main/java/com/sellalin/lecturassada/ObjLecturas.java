/*
 * Plain value holder for one reading record: detail, sector and person codes, list position,
 * person name, meter, previous reading, paja, average, current reading and date. The constructor
 * sets every field and each getter and setter maps to one field.
 */
package com.sellalin.lecturassada;

public class ObjLecturas {
	int codD;
	int codS;
	int pos;
	int codP;
	String nombreP;
	String medidor;
	int lectAnt;
	int paja;
	int prom;
	int lectAct;
	String fechaL;
	
	/**
	 * Argument order is detail code, sector, position, person, name, meter, previous, paja,
	 * average, current, date; the constructor is package-private.
	 */
	ObjLecturas(int _codD,int _codS,int _pos,int _codP,String _nombreP,String _medidor,int _lectAnt,int _paja, int _prom,int _lectAct,String _fecha){
		codD=_codD;
		codS=_codS;
		pos=_pos;
		codP=_codP;
		nombreP=_nombreP;
		medidor=_medidor;
		lectAnt=_lectAnt;
		paja=_paja;
		prom=_prom;
		lectAct=_lectAct;
		fechaL=_fecha;
       
	}

	 public int getCodD() {  
	        return codD;  
	    }  
	 public void setCodD(int code) {  
	    	 this.codD=code ;  
	    }  
	 public int getCodS() {  
	        return codS;  
	    }  
	 public void setCodS(int code) {  
	    	 this.codS=code ;  
	    } 
	 public int getPos() {  
	        return pos;  
	    }  
	 public void setPos(int code) {  
	    	 this.pos=code ;  
	    }  
	 public int getCodP() {  
	        return codP;  
	    }  
	 public void setCodP(int code) {  
	    	 this.codP=code ;  
	    }  
	 /**
	  * Name accessors read and write nombreP.
	  */
	 public String getNombre() {  
	        return nombreP;  
	    }  
	 public void setNombre(String name) {  
	    	 this.nombreP=name ;  
	    }  
	 public String getMedidor() {  
	       return medidor;  
	   }  
	public void setMedidor(String name) {  
		 this.medidor=name ;  
	}	 
	/**
	 * Previous reading, kept separately from the current reading in lectAct.
	 */
	public int getLectAnt() {  
        return lectAnt;  
    }  
	 public void setLectAnt(int code) {  
    	 this.lectAnt=code ;  
    }
	 public int getPaja() {  
	        return paja;  
	    }  
	 public void setPaja(int code) {  
	    	 this.paja=code ;  
	    }
	 public int getProm() {  
	        return prom;  
	    }  
	 public void setProm(int code) {  
	    	 this.prom=code ;  
	    } 	 
	 public int getLectAct() {  
	        return lectAct;  
	    }  
	 public void setLectAct(int code) {  
	    	 this.lectAct=code ;  
	    } 
	 /**
	  * Date accessors read and write fechaL as plain text.
	  */
	 public String getFecha() {  
	       return fechaL;  
	   }  
	public void setFecha(String name) {  
		 this.fechaL=name ;  
	} 
}
