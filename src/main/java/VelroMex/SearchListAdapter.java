/*
 * Shows a mixed list of Song and Singer objects and opens a detail screen when a row is tapped.
 * Each row is inflated from the given layout with a name and a matching icon. The adapter keeps
 * its own list and overrides getCount and getItem to read it, so the items never reach
 * ArrayAdapter's own storage. Tapping a singer row starts SingerSongsActivity with SINGER_ID, and
 * tapping a song row starts SongDetailsActivity with SONG_ID; each id is sent as a decimal string.
 */
package VelroMex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvetec.R;
import com.belvetec.SingerSongsActivity;
import com.belvetec.SongDetailsActivity;

import java.util.List;

@SuppressLint("ViewHolder")
public class SearchListAdapter extends ArrayAdapter<Object>{

	    private List<Object> list ;
	    private int layoutResource;
	    private Activity activity;

	    
	    public SearchListAdapter(Activity activity, int layoutResource, List<Object> list)
	    {
	        // Only the context and the layout go to the superclass; its own item storage stays
	        // empty, and the overrides below bypass it.
	        super(activity, layoutResource);
	        this.layoutResource = layoutResource;
	        this.activity = activity;
	        this.setList(list);
	    }
	    
	    @Override
	    public int getCount() {
	        return list.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return list.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        // Returns the index of the first element equal to this item, so equal items at
	        // positions 0 and 3 both get id 0.
	        return list.indexOf(getItem(position));
	    }

	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        View view;
	        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // A new row is inflated on every call and convertView is never reused; the class-level
	        // ViewHolder lint suppression covers this.
	        view = inflater.inflate(layoutResource, parent, false);
	        TextView tv = (TextView) view.findViewById(R.id.nameTV);
	        ImageView iv = (ImageView) view.findViewById(R.id.img);
		    Log.e("gogo",getList().size()+"");
		    // Items that are neither a Song nor a Singer keep the layout's default text and image.
		    if(getList().get(position) instanceof Song)
		    {
		    	tv.setText(((Song)getList().get(position)).getName());
		    	iv.setImageResource(R.drawable.song_icon);
		    }
		    if(getList().get(position) instanceof Singer)
		    {
		    	tv.setText(((Singer)getList().get(position)).getName());
		    	iv.setImageResource(R.drawable.singer_icon);
		    }
		    
		    View category = view.findViewById(R.id.nameLL);
		    category.setFocusable(true);
		    category.setSelected(true);
			category.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Reads the list field at tap time with the position captured when the row was
					// built, so a list replaced in between is read at that same index.
					if(list.get(position) instanceof Singer)
					{
						Singer singer = (Singer)list.get(position);
						Intent intent = new Intent(activity, SingerSongsActivity.class);
						intent.putExtra("SINGER_ID", singer.getId()+"");
						activity.startActivity(intent);
					}
					else if(list.get(position) instanceof Song)
					{
						Song song = (Song)list.get(position);
						Intent intent = new Intent(activity, SongDetailsActivity.class);
						intent.putExtra("SONG_ID", song.getId()+"");
						activity.startActivity(intent);
					}
				}
			});        
			return view;
	    }


		public List<Object> getList()
		{
			return list;
		}

		/**
		 * getCount and getItem read this field directly, so a null list makes getCount throw
		 * NullPointerException.
		 */
		public void setList(List<Object> list)
		{
			this.list = list;
		}
	}
