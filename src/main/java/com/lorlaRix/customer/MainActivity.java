package com.lorlaRix.customer;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import bluetooth.BluetoothChatService;
import bluetooth.DataStruct;
import bluetooth.DeviceListActivity;
import bluetooth.HexProtocol;

import doses.DosesActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import renraLio.RenralioActivity;

import settings.SettingsActivity;

import singleton.DbCounterSingleton;
import singleton.TextSingleton;

import summary.SummaryActivity;

import timer.TimerActivity;

//Activity principale : gestione dell'app
public class MainActivity extends Activity {
	
    // Message types sent from the BluetoothChatService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    
    // Key names received from the BluetoothChatService Handler
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";

	// Intent request codes
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int REQUEST_CONNECT_DEVICE = 2;
	
    private static final boolean D = BuildConfig.DEBUG; //debug
    private static final String TAG = "MainActivity";
    
    //Mantenimento di una stringa PIN
    public String strNumeroPIN;
    
    //Wrapper per i dati utilizzati nell'app
    TextSingleton t;
    DbCounterSingleton dc;
    
    //Fa riferemento a buetooth
    private BluetoothAdapter mBluetoothAdapter = null; 
    private BluetoothChatService mChatService = null; //servizio di comunicazione bluetooth
    private DataStruct mDataStruct = null; //data struct per memorizzare i dati arrivati
    private String mConnectedDeviceName = null;// Name of the connected device
   
    // Array buffer per salvare stringhe arrivate via bluetooth (usate per la connessione)
    private byte[] RxBuf = new byte[2200];
    private byte[] RxBufTrunc;
    private boolean StartMsg;
    private String StringToWrite;
    private int index = 0;
    public int creditiRiserva;
    boolean isRead = false;
    boolean lock = false;
    
    int ToutCaric = 0;
    int Risultato;
    boolean  FlagRead;
    
    int Lingua = 0;


    //Variabili usate(?) per mantenere lo status nell'app
    CheckBox checkBoxPreinf;
    RadioGroup RadioLingua;
    TextView  TxtToutCar, TxtCounter1, TxtCounter2, TxtCounter3, TxtCounter4 , TxtCounterTot, TxtCounterThe, TxtCounterCont;
    Button Piu, Meno;
    
    Button buttonConnect;
    Button buttonDisconnect;
    TextView ValConnectStatus;
    Button buttonRead;
    Button buttonSetCredit;
    Button buttonReset;
    Button buttonSave;
  
    // Array buffer per gestione a 4 bit (?) dei dati in/out
    NibbleAdapter na;
    
	//handler per inviare messaggi fra thread
	private final Handler mHandler = new Handler() {
        // Protocol state (RxBuf, index, StartMsg) lives in activity fields, so a frame split
        // across several MESSAGE_READ deliveries is rebuilt piece by piece.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            //case dello STATO della connessione via bluetooth
            case MESSAGE_STATE_CHANGE: //in Msg.what --->  MESSAGE_STATE_CHANGE
                if(D) Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
                switch (msg.arg1) {
                case BluetoothChatService.STATE_CONNECTED: //connesso
                	//cambia testo visualizzato per essere uguale al nome del dispositivo connesso
                	ValConnectStatus.setText(getString(R.string.connected) + " " + getString(R.string.a) + " " + mConnectedDeviceName);
                	break;
                case BluetoothChatService.STATE_CONNECTING: //in connessione
                	ValConnectStatus.setText(getString(R.string.connessione));
                	break;
                	//nel caso in cui il bt non sia attivo, non è in connessione o sia in ascolto mostra tanti trattini
                case 1:
                case BluetoothChatService.STATE_NONE:
                	ValConnectStatus.setText("____________");
                	break;
                }
                break; //esce dallo switch
                // end of switch arg1
                
                //case lettura protocollo
            case MESSAGE_READ: //in Msg.what --->  MESSAGE_READ
            	// Caso dati letti dal SERIALE   	
            	byte[] readBuf = (byte[]) msg.obj;
                int NumByte;
                String readMessage;
                int i;
            	//Ricevo l'array di byte e vedo quanti byte ricevuti
            	NumByte=msg.arg1;
            	if(D) Log.i(TAG, "Byte in Msg:") ;
                
                // Each chunk is framed byte by byte; bytes before the first 'r' or 'w' are dropped
                // while no frame is open.
                for (i=0; i<NumByte; i++) {
                	//comando R o W: inizio di un nuovo messaggio
                	if (readBuf[i]=='r'|| readBuf[i]=='w') { 
                		if(D) Log.i(TAG, "W o R ricevuta ");
                		// An 'r' or 'w' anywhere restarts the frame at index 0 and drops any
                		// partial frame; the StartMsg branch below stores the same byte again at
                		// RxBuf[0], so index becomes 1.
                		index=0;
                		RxBuf[index]=readBuf[i];
                		StartMsg = true;             		
                	}
                	// leggo ed estraggo
                	if (StartMsg) {
                		RxBuf[index] = readBuf[i];
                		index++;
                		// Wrapping at 2100 keeps writes inside the 2200-byte RxBuf; a frame that
                		// reaches 2100 bytes is discarded, and bytes are ignored until the next
                		// 'r' or 'w'.
                		if (index >= 2100) {
                			index = 0;
                			StartMsg = false;
                		}
                	} else {
                		if (index >=2100)
                			index = 0;               		
                	}            		
                }
                //se è un comando di scrittura
                if ((char)RxBuf[0] == 'w') {
                	// A 'w' reply needs at least 13 bytes, since the answer is read at offsets
                	// 9-10 and the log prints the first 13; leaving here keeps StartMsg set, so
                	// the next chunk continues the same frame.
                	if (index < 13) break; //insufficienti caratteri, esce
                	StartMsg = false;
                	int cksCalcolato=0;
                	// The checksum covers every byte but the last two, which hold the sum's low
                	// byte as two ASCII hex digits. Example: 'w','1' sum to 119+49 = 168 = 0xA8,
                	// so the trailer must be "A8" or "a8". After the loop i is index-2, the first
                	// trailer digit.
                	for (i=0; i<index-2; i++)
                		cksCalcolato+=(int)RxBuf[i]; //calcola il checksum
                	if(D) Log.i(TAG, " W arrivata cks calc : " + String.valueOf(cksCalcolato));
                    if(D) Log.i(TAG, "W arrivata cks ricev: " + new String(RxBuf, i, 2));
                	cksCalcolato = cksCalcolato & 0xFF; //& bit a bit bit con il byte di checksum 
                	int cksRicevuto = AsciiToByte(RxBuf[i], RxBuf[i+1]);
                	// On a mismatch the frame is discarded without a toast.
                	if ( cksCalcolato != cksRicevuto) { //errori, stoppa il protocollo di comunicazine
                		index = 0;
                    	StartMsg = false;
                    	break;
                	}
                	//leggo la risposta
                  	String Answer = new String(RxBuf, 9, 2);
                  	if(D) Log.i(TAG, "Answer string : " + Answer);
                  	// Any reply other than exactly "OK" at offsets 9-10 is reported as a failed
                  	// write.
                  	if(D) Log.i(TAG, "Writing: " +  new String(RxBuf, 0, 13)); //stampa la roba
                	//se arriva OK
                	if (Answer.equals("OK")) {
    	        		//messaggio toast
    	                Message msgHandler = mHandler.obtainMessage(MESSAGE_TOAST);
    	                // The toast goes back through this same handler, so it is shown after the
    	                // current message has been handled.
    	                Bundle bundle = new Bundle();
    	                //inserisce il messaggio "write ok"
    	                bundle.putString(TOAST, getString(R.string.write_ok));
    	                msgHandler.setData(bundle);
    	                mHandler.sendMessage(msgHandler);
                	} else {
                		Message msgHandler = mHandler.obtainMessage(MESSAGE_TOAST);
		                Bundle bundle = new Bundle();
		                bundle.putString(TOAST, getString(R.string.write_fail));
		                msgHandler.setData(bundle);
		                mHandler.sendMessage(msgHandler);	
                	}
                	RxBuf[0] = 0; //risposta gestita: non va riletta all'invio successivo
                }
                //se è un comando di lettura con caratteri sufficienti
                if ((char)RxBuf[0] == 'r' && index >= HexProtocol.intSizeCrCountCounter) {
                	//calcolo il checksum
                	int cksCalcolato=0;
                	// A read frame is checked only once index reaches
                	// HexProtocol.intSizeCrCountCounter; shorter frames wait for more chunks. The
                	// checksum rule is the same as for 'w'.
                	for (i=0; i<index-2; i++)
                		cksCalcolato+=(int)RxBuf[i];
                	if(D) Log.i(TAG, "cks calc : " + String.valueOf(cksCalcolato));
                	if(D) Log.i(TAG, "cks ricev: " + new String(RxBuf, i, 2));
                	cksCalcolato = cksCalcolato & 0xFF;
                	int cksRicevuto = AsciiToByte(RxBuf[i], RxBuf[i+1]);
                	// On a mismatch isRead keeps its previous value and na is not rebuilt.
                	if ( cksCalcolato != cksRicevuto) { //errori
                		index = 0;
                		StartMsg = false;
                	} else {
                		//messaggio toast
                		Message msgHandler = mHandler.obtainMessage(MESSAGE_TOAST);
                		Bundle bundle = new Bundle();
                		bundle.putString(TOAST, getString(R.string.read_ok));
                		// isRead enables openWrite, which needs the na built just below.
                		isRead = true;
                		msgHandler.setData(bundle);
                		mHandler.sendMessage(msgHandler);
	                  	
                		if(D) Log.i(TAG, "RxBuf " + String.valueOf(getLength(RxBuf)));
                		if(D) Log.i(TAG, "readBuff: " + String.valueOf(getLength(readBuf)));
	                  
                		//Copio nell'array di char
                		readMessage = new String( RxBuf, 0, index);
                		// The exact-length copy keeps bytes left past index by an earlier, longer
                		// frame out of NibbleAdapter.
                		RxBufTrunc = Arrays.copyOfRange(RxBuf, 0, index);
                		na = new NibbleAdapter(RxBufTrunc);

                		if(D) Log.i(TAG, "msg ricev: "+ readMessage);
	                
                		//lock (avoid CRASH)
                		lock = true;
                		//allocazione nuovo oggetto
                		mDataStruct = new DataStruct(readMessage);
                		// t and dc are both filled from the same DataStruct, so they always
                		// reflect the same frame.
                		if(D) Log.i(TAG, "stringa x file: " + StringToWrite);	
                		// setting dei dati
                		t.setAllFromDataStruct(mDataStruct);
                		dc.setAllFromDataStruct(mDataStruct);
  	              	  					
                		Calendar calendar = new GregorianCalendar();
                		// Time and date of the last good read go into the static fields at the
                		// bottom; they come from two separate calendar instances, so two clock
                		// readings.
                		oreRead = calendar.get(Calendar.HOUR_OF_DAY);
                		minutiRead = calendar.get(Calendar.MINUTE);
                		secondiRead = calendar.get(Calendar.SECOND);
                		Calendar cal = new GregorianCalendar();
                		giornoRead = cal.get(Calendar.DATE);
                		// Calendar.MONTH is zero-based: meseRead is 0 for January and 11 for
                		// December.
                		meseRead = cal.get(Calendar.MONTH);
                		annoRead = cal.get(Calendar.YEAR);
  					
                		lock = false;
                	}
                }
                break;
                
                //invio
            case MESSAGE_WRITE:
            	// Caso dati scritti sul SERIALE   	
                byte[] writeBuf = (byte[]) msg.obj;
                int totByte;
                int j;
                
                //Ricevo l'array di byte e vedo quanti byte inviati
                totByte = msg.arg1;
                
                if(D) Log.i(TAG, "Byte in Msg:") ;
                if(D) Log.i(TAG, new String(writeBuf));

                // Outgoing bytes run through the same framer and share RxBuf, index and StartMsg
                // with incoming data, so sending a frame that starts with 'r' or 'w' restarts the
                // receive frame.
                for (j=0; j<totByte; j++) {
                	//comando R o W: inizio di un nuovo messaggio
                	if (writeBuf[j]=='r'|| writeBuf[j]=='w') { 
                		if(D) Log.i(TAG, "W o R ricevuta ");
                		index=0;
                		RxBuf[index]=writeBuf[j];
                		StartMsg = true;             		
                	}
                	// leggo ed estraggo
                	if (StartMsg) {
                		RxBuf[index] = writeBuf[j];
                		index++;
                		if (index >= 2100) {
                			index = 0;
                			StartMsg = false;
                		}
                	} else {
                		if (index >=2100)
                			index = 0;               		
                	}            		
                }

                //se è un comando di scrittura
                if ((char)RxBuf[0] == 'w') {
                	// Same 13-byte minimum as for incoming 'w' replies.
                	if (index < 13)
                		break ; //insufficienti caratteri, esce
                	StartMsg = false;
                	int cksCalcolato=0;
                	for (j=0; j<index-2; j++)
                		cksCalcolato+=(int)RxBuf[j];
                	if(D) Log.i(TAG, " W arrivata cks calc : " + String.valueOf(cksCalcolato));
                    if(D) Log.i(TAG, "W arrivata cks ricev: " + new String(RxBuf, j, 2));
                	cksCalcolato = cksCalcolato & 0xFF;
                	int cksRicevuto = AsciiToByte(RxBuf[j], RxBuf[j+1]);
                	if ( cksCalcolato != cksRicevuto) {
                		index = 0;
                    	StartMsg = false;
                    	break;
                	}
                  	String Answer = new String(RxBuf, 9, 2);
                  	if(D) Log.i(TAG, "Answer string : " + Answer);
                  	if(D) Log.i(TAG, "Writing: " +  new String(RxBuf, 0, 13));
                	if (Answer.equals("OK")) {
    	        		//messaggio toast
    	                Message msgHandler = mHandler.obtainMessage(MESSAGE_TOAST);
    	                Bundle bundle = new Bundle();
    	                bundle.putString(TOAST, getString(R.string.write_ok));
    	                msgHandler.setData(bundle);
    	                mHandler.sendMessage(msgHandler);
                	} else {
                		Message msgHandler = mHandler.obtainMessage(MESSAGE_TOAST);
		                Bundle bundle = new Bundle();
		                bundle.putString(TOAST, getString(R.string.write_fail));
		                msgHandler.setData(bundle);
		                mHandler.sendMessage(msgHandler);	
                	}
                }

                         
                if ((char)RxBuf[0] == 'r') {
                	if (index < HexProtocol.intSizeMemory)
                		break; //insufficienti caratteri, esce
                 }
                
                break;
                
                //riceve il nome del device
            case MESSAGE_DEVICE_NAME:
                // salva il nome del device connesso
                if(D) Log.i(TAG, "siamo in DEVICE NAME " + msg.getData().getString(DEVICE_NAME));
                // Kept for the STATE_CONNECTED text, which is built from this name.
                mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
                ValConnectStatus.setText(msg.getData().getString(DEVICE_NAME));
                break;
                
                //esegue il toast
            case MESSAGE_TOAST:
                // The application context is used, so the toast does not depend on this activity's
                // window.
                Toast.makeText(getApplicationContext(), msg.getData().getString(TOAST),
                               Toast.LENGTH_SHORT).show();
                break;
            }
        }
        
        //azzera l'array del buffer
        public byte[] resetArray(byte[] b)
        {
            for(int i=0;i<getLength(b);i++) {
                b[i] = 0;
            }
            return b;
        }
        
        //ritorna la lunghezza dell'array di byte
        private int getLength(byte[] b)
        {
            int i;
            // Counts bytes before the first zero, or the whole length if there is none; an array
            // starting with 0 gives 0.
            for(i = 0; i<b.length && b[i]!=0; i++);
            return i;
        }
       	
    	private int AsciiToHex(byte Byte1)  {
    		int Tmp;
        	// Lowercase letters become uppercase by subtracting 32; 'A'-'F' minus 55 give 10-15
        	// and digits minus 48 give 0-9. Example: 'c' (99) becomes 'C' (67), giving 12. Other
        	// characters are not rejected and give values outside 0-15.
        	if (Byte1>='a') //lettera minuscola
        		Byte1-=32;
        	if (Byte1>='A')
        		Tmp=Byte1-55;
        	else
    			Tmp=Byte1-48;
    		return Tmp;
    	}

    	private int AsciiToByte(byte b, byte c)  {
    		int RetValue;
			RetValue=0;
    		
    		// High digit fills the upper four bits: 'A','8' gives (10 << 4) + 8 = 168.
    		RetValue=(AsciiToHex(b)<<4); //shift a sinistra di 4 dei bit punti
    		RetValue+=AsciiToHex(c);
    		return RetValue;
    	}

    };
    
    //Alla creazione delle'activity: recupero riferimenti...
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		//recupero riferimenti ai singleton 
		t = TextSingleton.getInstance();
		dc = DbCounterSingleton.getInstance();
		
		//preparo il bluetooth
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {//se non è disponibile esce
			Toast.makeText(this, getString(R.string.no_blue), Toast.LENGTH_LONG).show();
			finish();
			// return keeps the enable request from running after finish().
			return;
		}
		else if (!mBluetoothAdapter.isEnabled()) {//prova ad abilitarlo
			// mChatService is created only when this request returns RESULT_OK; if Bluetooth was
			// already on, it stays null until a device is chosen in DeviceListActivity.
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		} 
	}
	
	//Creazione del menu di opzioni
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	public void openPrebrewing(View v) {
		//inzia l'activity relativa
		startActivity(new Intent(this, RenralioActivity.class));

	}
	
	public void openTimer(View v) {
		//inzia l'activity relativa
		startActivity(new Intent(this, TimerActivity.class));
	}
	
	public void openDoses(View v) {
		//inzia l'activity relativa
		startActivity(new Intent(this, DosesActivity.class));
	}
	
	public void openSettings(View v) {
		//inzia l'activity relativa
		startActivity(new Intent(this, SettingsActivity.class));
	}
	
	public void openSummary(View v) {
		//inzia l'activity relativa
		startActivity(new Intent(this, SummaryActivity.class));
	}
	
	public void openEditPin(View v) {
		//recupera il contesto dell'applicazione
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// settings dell'alert dialog utilizzando il layout
		LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.pin_layout, null);
		final TextView t1 = (TextView) dialoglayout.findViewById(R.id.pin); 
		// Only the characters before the first NUL in the PIN array are shown.
		t1.setText(t.getPin(),0,getLength(t.getPin()));
		alertDialogBuilder.setView(dialoglayout);
		alertDialogBuilder.setTitle(getString(R.string.pinNumber));
		alertDialogBuilder.setIcon(R.drawable.ic_pin);
		alertDialogBuilder.setCancelable(false)
		.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				String message;
				String pin=t1.getText().toString();
				Log.d(TAG,"#PIN length " + pin.length() + "#");
				//prova ad impostare il pin se è corretto
				if (!t.setPin(t1.getText().toString().toCharArray()))
					message = getString(R.string.invalidPin);
				else {
					message = getString(R.string.validPin) + " " + pin;
					// The PIN is kept in TextSingleton even when no device is connected; it is
					// sent to the device only while connected.
					String msgSetPin = HexProtocol.SetPIN(pin);
					if (mChatService!=null) {
						if (mChatService.getState()==BluetoothChatService.STATE_CONNECTED)
							sendMessage(msgSetPin);
					}
				}
				Toast.makeText(MainActivity.this, message,Toast.LENGTH_LONG).show();
			}
		})
		.setNegativeButton(R.string.Cancel,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				// chiude e mostra un avviso se non modifica nulla
				Toast.makeText(MainActivity.this, getString(R.string.noChangeMade),Toast.LENGTH_LONG).show();
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	public void openEditMachineNumber(View v) {
		//recupera il contesto dell'applicazione
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// settings dell'alert dialog utilizzando il layout
		LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.machine_numer_layout, null);
		final TextView t1 = (TextView) dialoglayout.findViewById(R.id.machineNumber); 
		t1.setText(t.getMachineNumber(),0,getLength(t.getMachineNumber()));
		alertDialogBuilder.setView(dialoglayout);
		alertDialogBuilder.setTitle(getString(R.string.machineNumber));
		alertDialogBuilder.setIcon(R.drawable.ic_text);
		alertDialogBuilder.setCancelable(false)
		.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				
				String message;
				String machineNumber=t1.getText().toString();
				Log.d(TAG,"#"+machineNumber+"#");
				//prova ad impostare il numero macchina se è corretto
				if (!t.setMachineNumber(t1.getText().toString().toCharArray()))
					message = getString(R.string.invalidMachineNumber);
				else {
					message = getString(R.string.validMachineNumber) + " " + machineNumber;
				// As for the PIN, the number is stored locally and sent only while connected.
				String msgSetMachineNumber = HexProtocol.SetMachineNumber(machineNumber);
				if (mChatService!=null) {
					if (mChatService.getState()==BluetoothChatService.STATE_CONNECTED)
						sendMessage(msgSetMachineNumber);
				}
				}
				Toast.makeText(MainActivity.this, message,Toast.LENGTH_LONG).show();
			}
		})
		.setNegativeButton(R.string.Cancel,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				// chiude e mostra un avviso se non modifica nulla
				Toast.makeText(MainActivity.this, getString(R.string.noChangeMade),Toast.LENGTH_LONG).show();
				dialog.cancel();
			}
		});		
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	//Apre i crediti
	public void openEditCredits(View v) {
		// settings dell'alert dialog utilizzando il layout
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.credits_layout, null);
		final TextView t1 = (TextView) dialoglayout.findViewById(R.id.credits); 
		final TextView t2 = (TextView) dialoglayout.findViewById(R.id.TEnumber); 
		final CheckBox c1 = (CheckBox) dialoglayout.findViewById(R.id.enableCredits); 
		t1.setText(""+t.getCredits());
		t2.setText(""+t.getCreditsLeft());
		// Any value other than '0' shows the box as checked.
		c1.setChecked(t.enableCredits !='0');
		//alert builder
		alertDialogBuilder.setView(dialoglayout);
		alertDialogBuilder.setTitle(getString(R.string.credits));
		alertDialogBuilder.setIcon(R.drawable.ic_credits);
		//alertBox
		alertDialogBuilder.setCancelable(false)
		.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				char enabled;
				if (c1.isChecked())
					enabled = '1';
				else
					enabled = '0';
				String message;
				//numeri non leggibili: crediti non validi
				boolean valid;
				try {
					// A blank or non-numeric field makes parseInt throw, which is reported as
					// invalid credits.
					valid = t.setCredits(Integer.parseInt(t1.getText().toString()), Integer.parseInt(t2.getText().toString()),enabled);
				} catch (NumberFormatException e) {
					valid = false;
				}
				//se crediti non validi
				if (!valid)
					message = getString(R.string.invalidCredits);
				else {
					// The command uses the values as stored by setCredits, not the raw field text.
					String msgSetCredit = HexProtocol.SetCredit(t.getCredits(), enabled, t.getCreditsLeft());
					if (mChatService!=null)
						if (mChatService.getState()==BluetoothChatService.STATE_CONNECTED) 
							sendMessage(msgSetCredit);
					Log.d(TAG,msgSetCredit);
					message = getString(R.string.validCredits);
				}
				Toast.makeText(MainActivity.this, message,Toast.LENGTH_LONG).show();
			}
		})
		.setNegativeButton(R.string.Cancel,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				Toast.makeText(MainActivity.this, getString(R.string.noChangeMade),Toast.LENGTH_LONG).show();
				dialog.cancel();
			}
		});		
		
		//alertDialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	public void openCounterDialog(View v) {
		//recupero contesto
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		//inflo layout
		LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.counter_dialog_layout, null);
		final TextView t1 = (TextView) dialoglayout.findViewById(R.id.K1G1); 
		final TextView t2 = (TextView) dialoglayout.findViewById(R.id.K2G1); 
		final TextView t3 = (TextView) dialoglayout.findViewById(R.id.K3G1); 
		final TextView t4 = (TextView) dialoglayout.findViewById(R.id.K4G1); 
		final TextView t5 = (TextView) dialoglayout.findViewById(R.id.K5G1); 
		final TextView total = (TextView) dialoglayout.findViewById(R.id.Total); 
		t1.setText(""+dc.CountK1Gr1);
		t2.setText(""+dc.CountK2Gr1);
		t3.setText(""+dc.CountK3Gr1);
		t4.setText(""+dc.CountK4Gr1);
		t5.setText(""+dc.CountK5Gr1);
		total.setText(" "+dc.CountTot+" ");
		//creo alert dialog
		alertDialogBuilder.setView(dialoglayout);
		alertDialogBuilder.setTitle(getString(R.string.counter));
		alertDialogBuilder.setIcon(R.drawable.ic_counter);
		alertDialogBuilder.setCancelable(false)
		.setPositiveButton(R.string.resetCounter,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				// Local counters are cleared even when no device is connected; the reset command
				// is sent only while connected.
				dc.counterReset();
				String msgReset = HexProtocol.ResetCounter();
				if (mChatService!=null)
					if (mChatService.getState()==BluetoothChatService.STATE_CONNECTED)
						sendMessage(msgReset);
				// Reset 
				Toast.makeText(MainActivity.this, getString(R.string.resetCounter),Toast.LENGTH_LONG).show();
			}
		})
		.setNegativeButton(R.string.Cancel,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				Toast.makeText(MainActivity.this, getString(R.string.noChangeMade),Toast.LENGTH_LONG).show();
				dialog.cancel();
			}
		});		
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	//Connessione e creazione thread protocollo
	public void openConnect(View v) {
		// && binds tighter than ||, so the picker opens only when there is no service or it is
		// idle; while connecting or connected the tap does nothing.
		if (mChatService == null || mChatService !=null && mChatService.getState() == BluetoothChatService.STATE_NONE ) {
			// Launch the DeviceListActivity to see devices and do scan
            Intent serverIntent = new Intent(this, DeviceListActivity.class);
            startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);                   
            FlagRead=false;
			
		}
	}
	
	public void openRead(View v) {
		if (mChatService!=null && mChatService.getState()==BluetoothChatService.STATE_CONNECTED) {
			// lock is true only while a read frame is being parsed into the singletons; no new
			// read is sent then.
			if (lock==true) {
				Log.d("MyApp","avoid crash");
			} else {
				String msgRead = HexProtocol.ReadCounter();
				sendMessage(msgRead);
				Log.d(MainActivity.TAG,msgRead);
				FlagRead = true;
			}
		}
		else {
			Toast.makeText(getApplicationContext(), getString(R.string.dis_blue) ,Toast.LENGTH_SHORT).show();
	    }
	}
	
	public void openWrite(View v) {
		// Writing needs a successful read first: na exists only after one, and t and dc copy their
		// values into it before it produces the command.
		if (mChatService!=null && mChatService.getState()==BluetoothChatService.STATE_CONNECTED && isRead) {
			t.writeAll(na);
			dc.writeAll(na);
			byte[] msgRead = na.getWriteCommand();
			Log.d(MainActivity.TAG,new String(msgRead));
			sendMessage(msgRead);
			FlagRead = true;
		} else if (mChatService!=null && mChatService.getState()==BluetoothChatService.STATE_CONNECTED && !isRead) {
			Toast.makeText(getApplicationContext(), getString(R.string.no_read) ,Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.dis_blue) ,Toast.LENGTH_SHORT).show();
		}
		
	}
	
	public void openDisconnect(View v) {
		// The service object is kept after stop, so openConnect reuses it once its state is
		// STATE_NONE.
		if(mChatService!=null && mChatService.getState() != BluetoothChatService.STATE_NONE) {
			mChatService.stop();
            if(D) Log.e(TAG, "--- ON DESTROY ---");
            FlagRead=false;
		} else		
			
        	Toast.makeText(getApplicationContext(), getString(R.string.gia_dis) ,Toast.LENGTH_SHORT).show();
	   
	};
	
	public boolean notValid(String nome) {
		ArrayList<Character> validChar = new ArrayList<Character>();
		validChar.add(' ');

		for (int i=0; i<nome.length(); i++) {
			// Only uppercase A-Z and space pass, so the result is true when any other character is
			// found; an empty string gives false.
			if (!(nome.charAt(i)>='A' && nome.charAt(i)<='Z') && validChar.indexOf(nome.charAt(i))==-1)
				return true;
		}
		return false;
   }

	@Override
	public void onStart() {
		super.onStart();
        if(D) Log.e(TAG, "++ ON START ++");
        
        ValConnectStatus = (TextView) findViewById(R.id.StatoCollegamento);
	};
	
	
	private void connectDevice(Intent data, boolean secure) {
        // Get the device MAC address
        String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
        // Get the BluetoothDevice object
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        // mChatService must be non-null here; the only caller in this class creates it first.
        Log.d(TAG,"Prova ad aprire Comunicazione con " + address);
        // Attempt to connect to the device
        mChatService.connect(device, secure);
    }

	
	/**
     * Sends a message.
     * @param message  A string of text to send.
     */
    private void sendMessage(String message) {
    	// Check that we're actually connected before trying anything
        if (mChatService.getState() != BluetoothChatService.STATE_CONNECTED) {
            // mChatService must be non-null, since this check dereferences it; callers test for
            // null first. An empty string is never sent.
            return;
        }
        // Check that there's actually something to send
        if (message.length() > 0) {
            // Get the message bytes and tell the BluetoothChatService to write
            byte[] send = message.getBytes();
           
            // getBytes uses the platform default charset.
            mChatService.write(send);
        }
    }
    //onPause
	@Override
	public  synchronized void onPause(){
        super.onPause();
        if(D) Log.e(TAG, "- ON PAUSE -");
	}
	
	//onStop 
	public void onStop(){
        super.onStop();
        if(D) Log.e(TAG, "-- ON STOP --");
	};
	
	//onDestroy
	public void onDestroy(){
	super.onDestroy();
	// Stop the Bluetooth chat services
      if (mChatService != null) mChatService.stop();
      if(D) Log.e(TAG, "--- ON DESTROY ---");
	};
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + resultCode + requestCode);
        switch (requestCode) {
        //caso in cui il bluetooth è attivo
        case REQUEST_ENABLE_BT:
            // When the request to enable Bluetooth returns
            if (resultCode == Activity.RESULT_OK) { //bluetooth abilitato
                // Bluetooth is now enabled, so set up a chat session
            	Log.d(TAG,"Prova ad aprire Comunicazione " + resultCode + requestCode);
            	// A new service is bound to mHandler, so its state, read and write events reach
            	// the handler above.
            	mChatService = new BluetoothChatService(this, mHandler);
            } else { //se non è stato accettato
                // User did not enable Bluetooth or an error occured
                Log.d(TAG, "BT not enabled");
                Toast.makeText(this, getString(R.string.no_blue), Toast.LENGTH_SHORT).show();
                finish();
            }
            break;
        case REQUEST_CONNECT_DEVICE: //richiesta di connessione, prova a farlo
            // When DeviceListActivity returns with a device to connect
            if (resultCode == Activity.RESULT_OK) {
            	Log.d(TAG,"Prova a connetersi " + resultCode + requestCode);
            	// Covers the case where Bluetooth was already enabled at startup and no service
            	// exists yet.
            	if (mChatService == null ) { //se il servizio non è stato ancora creato
            		 mChatService = new BluetoothChatService(this, mHandler);	
            	}
                	connectDevice(data,false);
            }
            break;
        }
	}
	
	private void sendMessage(byte[] b) {
    	// Check that we're actually connected before trying anything
        if (mChatService.getState() != BluetoothChatService.STATE_CONNECTED) {
            // Same precondition as the String overload: mChatService must be non-null.
            return;
        }
        	mChatService.write(b);
    }

	private static int getLength(char[] b)
    {
        int i;
        // Char counterpart of the handler's getLength: stops at the first NUL, or at the array
        // end.
        for(i = 0; i<b.length && b[i]!=0; i++);
        return i;
    }
	
	
	
	/**
	 * Static, so they are shared by every instance and keep the last read time after this activity
	 * is destroyed, while the process lives.
	 */
	public static int oreRead, minutiRead, secondiRead, annoRead, meseRead, giornoRead;
	
}
