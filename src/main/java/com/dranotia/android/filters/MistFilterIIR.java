package com.dranotia.android.filters;

import com.dranotia.android.MSTCentralManager;
import com.dranotia.android.logging.MistLog;

/**
 * Stateful transposed direct-form-II filter. _z carries memory between calls and is reset only by
 * creating a new instance. a[0] is never read and is taken as 1.
 */
public class MistFilterIIR
{
	private static final String TAG = "MistFilterIIR";
	int _order;
	double [] _z;	// state (filter memory);

	/*
	 * Infinite Impulse Response (IIR) filter
	 * 
	 * y[i] = b[0]*x[i] + b[1]*x[i-1] + ... + b[b.length-1]*x[i-b.length+1]
	 *                  - a[1]*y[i-1]  - ... - a[a.length-1]*y[i-a.length+1]
	 * 
	 * a.length should equal b.length
	 */

	public MistFilterIIR(int order)
	{
		super();
		
		_order = order;
		
		// zero init state vector	
		_z = new double[_order];
	}


	/**
	 * On invalid parameters this returns an empty array. Otherwise each sample goes through the
	 * scalar filter in order, advancing the shared state.
	 */
	public double[] filter(double[] x, double[] a, double[] b)
	{
		// Check if filter parameters are valid
		if ((_order <= 0) || (a.length != b.length) || (a.length != _order + 1))
		{
			if (MSTCentralManager.ERROR) MistLog.e(TAG, "ERROR: invalid IIR filter parameters: x = " + x + ", order = " + _order
					+ ", a.length = " + a.length + ", b.length = " + b.length);
			
			double output[] = {};
			
			return output;
		}
		
		int M = x.length;		// number of input samples

		double output[] = new double[M];		// declare output array to length of input array
		
		for (int i=0; i<M; i++)		// main loop over input data samples
		{
			output[i] = filter(x[i], a, b);			
		}
		
		return output;
	}
	
	public double filter(double xi, double[] a, double[] b)
	{
		// Check if filter parameters are valid
		if ((_order <= 0) || (a.length != b.length) || (a.length != _order + 1))
		{
			if (MSTCentralManager.ERROR) MistLog.e(TAG, "ERROR: invalid IIR filter parameters: xi = " + xi + ", order = " + _order
					+ ", a.length = " + a.length + ", b.length = " + b.length);
			// Invalid parameters leave the state untouched.
			return 0.0;
		}
		
		double yi = 0.0;
		
		// compute filter output value
		yi = b[0]*xi + _z[0];			// yi = b[0]*xi + state[0]
		
		// yi must use the old _z[0] before the loop overwrites it, and each _z[j-1] reads _z[j]
		// before the next pass changes it. Example, order 1, b={0.5,0.5}, a={1,0}: input 2 gives 1
		// and sets _z[0]=1; a second input of 2 gives 2.
		int j;
		for (j=1; j<_order; j++)		// update intermediate states
		{
			_z[j-1] = b[j]*xi + _z[j] - a[j]*yi;

			if (MSTCentralManager.DEBUG) MistLog.d(TAG, "*** MOTION FILTER: j="+j+", _z[j-1]="+_z[j-1]+", _b[j]="+b[j]
					+ ", xi="+xi+", _z[j]="+_z[j]+", _a[j]="+a[j]+", yi="+yi);
			
			// check for invalid filter values
			if(Double.isNaN(_z[j-1]) || Double.isInfinite(_z[j-1]))
			{
				// Only logged; the value stays in the state and feeds later outputs.
				if (MSTCentralManager.ERROR) MistLog.e(TAG, "Invalid filter value z NaN or Infinite");
			}
		}
		
		// compute the last state value
		_z[_order-1] = b[_order]*xi - a[_order]*yi;
		
		return yi;
	}
}
