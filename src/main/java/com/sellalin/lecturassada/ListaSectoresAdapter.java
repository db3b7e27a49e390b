/*
 * Shows sectors as list rows with a code label and a checkbox. Ticking the box writes the state
 * back into the ObjSectores shown on that row, so callers can read which sectors are selected from
 * the objects themselves.
 */
package com.sellalin.lecturassada;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

public class ListaSectoresAdapter extends ArrayAdapter<ObjSectores> {
	LayoutInflater linflater;
	Context ctx;
	ArrayList<ObjSectores> objects;	
	public ListaSectoresAdapter(Context context,int id, ArrayList<ObjSectores> objects) {
		super(context, id, objects);
		 this.ctx = context;
		 // getView reads from this private copy of the list, while the base adapter keeps the list
		 // passed to super.
		 this.objects= new ArrayList<ObjSectores>();
		this.objects.addAll(objects);	
	}	
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder = null;	
		 // A new row is inflated only when no recycled view is given; its holder is stored as the
		 // view tag so reuse skips findViewById.
		 if (convertView == null){
			 LayoutInflater linflater =(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
			convertView= linflater.inflate(R.layout.fila_carga_sector, null);		
			 holder = new ViewHolder();	        	
	           holder.code = convertView.findViewById(R.id.tvCICodS);
	            holder.name = convertView.findViewById(R.id.ckCICargar);
	            convertView.setTag(holder);
	            // The listener is attached once per inflated row and finds its sector through the
	            // checkbox tag, so it follows whichever sector the row currently shows.
	            holder.name.setOnClickListener(new View.OnClickListener() {  
	                public void onClick(View v) {  
	                	CheckBox cb = (CheckBox) v;  
	                	ObjSectores sector = (ObjSectores) cb.getTag();  
	                    sector.setSelected(cb.isChecked());  
	                }  
	            });  
		 }else{
			 holder= (ViewHolder) convertView.getTag();
		 }
		ObjSectores sector =objects.get(position);
		holder.code.setText(sector.getCode());
		holder.name.setText(sector.getName());
		// setChecked does not fire the click listener, so binding a row never changes a sector's
		// selection; only a user tap does.
		holder.name.setChecked(sector.isSelected());
		holder.name.setTag(sector);
		return convertView;		
	}
	private class ViewHolder {  
        TextView code;  
        CheckBox name;  
  }  
}
