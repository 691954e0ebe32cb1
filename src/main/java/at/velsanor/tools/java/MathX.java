package at.velsanor.tools.java;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Contains math stuff
 */
public final class MathX
{
    
	public enum Clockwise { NONE, CLOCKWISE, COUNTERCLOCKWISE };
	
	public static final double PI = 3.141592653589793;
	
	public static final double GOLDEN_RATIO = 1.618033988749895; // aka phi
	
	/**
	 * The golden angle in degrees, 360 divided by phi squared, which is about 360 / 2.618.
	 */
	public static final double GOLDEN_ANGLE = 137.50776405003785;
	
	public static final double PI_DOUBLE = PI * 2;
	
	public static final double SQRT_OF_PI = 1.772453850905516;
	
	public static final double SQRT_OF_2 = 1.4142135623730951;
	
	/**
	 * Equals two times SQRT_OF_2.
	 */
	public static final double SQRT_OF_8 = 2.8284271247461903;
	
	public static final double SQRT_OF_10 = 3.1622776601683795;
	
	/**
	 * Multiplying degrees by this gives radians, e.g. 180 * PI_DIV_180 = PI.
	 */
	public static final double PI_DIV_180 = PI / 180;

    public static final int MAX_ROUND = 9; // maximum round value

    /**
     * Upper bound for fibonacci; F(999) is about 2.7e208 and still fits in a double, whose range
     * ends near 1.8e308.
     */
    private static final int FIBONACCI_MAX = 999;
    
  
    /**
     * This class is not used directly, so the constructor must be private
     */
    private MathX()
    {
    	;
    }
  
    
    /**
     * Return an angle from points, where A is the origin/base point and B is the destination point.
     */
    public static final double angleFromPoints(Double ax, Double ay, Double bx, Double by)
    {
    	// Angles run counterclockwise on a screen whose Y axis grows downward: B below A gives 0,
    	// right of A 90, above A 180, left of A 270.
    	double aX = ax;
    	double aY = ay;
    	double bX = bx;
    	double bY = by;
    	
    	assertNotNull(ax, "ax");
    	assertNotNull(ay, "ay");
    	assertNotNull(bx, "bx");
    	assertNotNull(by, "by");

    	double result = 0; // cache
    	
    	// Identical points would give 0 / 0 inside asin, so they return 0 directly.
    	if ( aX == bX && aY == bY ) // points are the same
    		result = 0;
    	else // points are NOT the same
    	{
    		// If a coordinate is smaller than 0, shift all coords by the same positive amount
    		if ( aX < 0 || aY < 0 || bX < 0 || bY < 0 )
    		{
    			double factor = aX;
    			
    			if ( aY < factor )
    				factor = aY;
    			else if ( bX < factor )
    				factor = bX;
    			else if ( bY < factor )
    				factor = bY;
    			
    			factor = Math.abs(factor) + 1;
    			
    			aX += factor;
    			aY += factor;
    			bX += factor;
    			bY += factor;
    		}
    		
    		double w = bX - aX; // width from origin point to destination point
    		// Y is inverted here so that h is positive when B lies above A.
    		double h = aY - bY; // height from origin point to destination point
    		// asin alone only yields -90 to 90; the branches below map it onto the full circle by
    		// the side of A that B is on. When bX equals aX, the right-hand branches are tested
    		// first and win.
    		double distance = distance(w, h); // length of line from origin point to destination point
    		
    		// calculate angle
    		result = Math.toDegrees(Math.asin(h / distance));
    		
    		// correct angle according of different directions of B
    		if ( bX >= aX && bY >= aY )
    		{
    			// B is right and bottom from A -> result is angle + 90 deg
    			result = MathX.alterAngle(result, 90D);
    		}
    		else if ( bX >= aX && bY <= aY )
    		{
    			// B is right and top from A -> result is angle + 90 deg
    			result = MathX.alterAngle(result, 90D);
    		}
    		else if ( bX <= aX && bY <= aY )
    		{
    			// B is left and top from A -> result is 270 deg - angle
    			result = MathX.alterAngle(270D, -result);
    		}
    		else if ( bX <= aX && bY >= aY )
    		{
    			// B is left and bottom from A -> result is 270 deg - angle
    			result = MathX.alterAngle(270D, -result);
    		}
    	}
    	
    	// A(0,0) to B(10,0): h = 0, asin gives 0, plus 90 gives 90. A(0,0) to B(0,-10): h = 10,
    	// asin gives 90, plus 90 gives 180.
    	return (result);
    }
    
    
    /**
     * Alters the given angle by a value (addition) and returns the correct angle from 0 to 360
     */
    public static final double alterAngle(Double angle, Double value)
    {
    	assertNotNull(angle, "angle");
    	assertNotNull(value, "value");
    	
    	// Whole turns are added or removed one at a time: 350 + 20 = 370 becomes 10, and 10 +
    	// (-40) = -30 becomes 330. A NaN sum fails both loop tests and is returned as NaN.
    	double result = angle + value; // result; cache
	            
        while ( result >= 360 )
            result -= 360;
    	
    	while ( result < 0 )
    		result += 360;
    	
        return (result);
    }
    
    
    /**
     * Calculates the arithmetic mean of the given numbers
     * 
     * @param numbers The numbers array
     * 
     * @return The arithmetic mean 
     */
    @SuppressWarnings("unused")
	private static final Double arithmeticMean(Double... numbers)
    {
        // Each number is divided by the count before adding, so the running total stays within the
        // range of the inputs instead of growing to their sum; {2, 4} gives 1 + 2 = 3.
        Double result = 0D; // cache
            
        ArrayX.assertNotEmpty(numbers, "number");
            
        for (Double number : numbers)
        {
            if ( number == null )
                throw new NullPointerException("Argument numbers must not contain null");
            
            result += number / numbers.length;
        }
            
        return (result);
    }
    
    
    /**
     * Assert that the given angle is a valid angle; throws an exception on error
     */
    public static final void assertAngle(Double angle, String name)
    {
    	// A null angle also fails, since isAngle returns false for null.
    	if ( MathX.isAngle(angle) == false )
    		throw new IllegalArgumentException("Argument " + name + " is not an angle: must be >= 0 and < 360: " + angle);
    }
    

    /**
     * Assert that the given object is not null
     */
    public static final void assertNotNull(Object object, String name)
    {
    	if ( object == null )
    		throw new IllegalArgumentException("Argument " + name + " must not be null");
    }
    
    
    /**
     * Returns a binary string from an integer number
     */
    public static final String binary(int number)
    {
        // Negative numbers are written as a minus sign followed by the bits of the magnitude, not
        // in two's complement: 6 gives "110", -5 gives "-101".
        StringBuilder result = new StringBuilder(); // result; cache
        
        boolean negative = false; // value is negative?
        long num = number; // number; cache, long so that the smallest int can be negated
        
        if ( num == 0 )
        	result.append("0");
        else
        {
        	if ( num < 0 )
        	{
        		negative = true; // remember the sign
        		
        		num *= -1; // negative to positive, if negative
        	}

        	while ( num != 0 )
        	{
                long rest = num % 2; // do the modulo of value
                
                // add the current binary digit to the begin of result
                if ( rest == 0 )
                {
                    // Subtracting the rest before halving drops the lowest bit exactly; 6 becomes
                    // 3, then 1, then 0.
                    num = ( num - rest ) / 2;
                    
                    result.insert(0, "0");                        
                }
                else if ( rest == 1 )
                {
                    num = ( num - rest ) / 2;
                    
                    result.insert(0, "1");
                }
                else
                    throw new RuntimeException("Method error: unknown state: Rest=" + rest);
            } // while
        
            // add negative sign front of the string builder if needed
        	if ( negative )
	            result.insert(0, "-");
        }
        
        return (result.toString());
    }
    
    
    /**
     * Returns a clock time for the given angle
     * 
     * @param angle An angle of left direction (counterclockwise)
     */
    public static final int clocktimeFromAngle(Double angle)
    {
    	if ( isAngle(angle) == false )
    		throw new IllegalArgumentException("Argument angle must be >= 0 and < 360: " + angle);

    	// Each hour spans 30 degrees and the angle is rounded to the nearest hour: 90 gives 3, 350
    	// gives round(11.67) = 12.
    	int result = (int)Math.round(angle / 30); // cache
        	
		// A clock has no hour 0, so angles below 15 degrees map to 12.
		if ( result == 0 )
			result = 12;
		
    	return (result);
    }
    
    
    /**
     * Cuts the part of a double starting in the given position/digit after the comma
     * 
     * @param value The old value
     * @param position The position
     * 
     * @return The new and cutted value
     */
    private static final double cut(double value, int position)
    {
        double result = 0; // result value; cache
        
        // Truncates toward zero rather than rounding: 3.14159 at position 2 becomes 314.159, then
        // 314, then 3.14; -2.567 at position 1 gives -2.5.
        double pow = Math.pow(10, position);
        
        Double d = value * pow;
        
        Long l = d.longValue(); // drop the digits after the position
        
        d = l.doubleValue();
        
        result = d / pow;
            
        return (result);
    }
    
    
    /**
     * Returns the shorter turn direction from the base angle to the target angle
     * 
     * @param base The base angle
     * @param target The target angle
     * 
     * @return The direction of the shorter turn, <code>NONE</code> if both turns are equal
     */
    @SuppressWarnings("unused")
	private static final Clockwise directionFromAngles(double base, double target)
    {
    	// Both angles must lie from 0 inclusive to 360 exclusive.
    	assertAngle(base, "base");
    	assertAngle(target, "target");
    	
    	Clockwise result; // result value; cache
    	
    	if ( base == target )
    		result = Clockwise.NONE;
    	else
    	{
    		// Left means decreasing angle and right means increasing angle, each wrapping through
    		// 0/360. Base 10 to target 350 gives left 20 and right 340, so COUNTERCLOCKWISE.
    		// Opposite angles such as 0 and 180 give NONE.
    		double left; // distance of a left turn; cache
    		double right; // distance of a right turn; cache
    		
    		if ( target < base )
    			left = base - target;
    		else
    			left = base + ( 360 - target );
    		
    		if ( target > base )
    			right = target - base;
    		else
    			right = 360 - base + target;
    		
    		if ( left < right )
    			result = Clockwise.COUNTERCLOCKWISE;
    		else if ( right < left )
    			result = Clockwise.CLOCKWISE;
    		else
    			result = Clockwise.NONE;
    	}
    	
    	return (result);
    }
    
    
    /**
     * Calculates the distance between the origin system coordinates (0.0) and the given point<br>as well as <code>distance(Double ax, Double ay, Double bx, Double by)</code>
     * 
     * @param x The X coordinate of the destination point
     * @param y The Y coordinate of the destination point
     * 
     * @return The distance in dots
     */
    public static final double distance(Double x, Double y)
    {
    	return (distance(x, y, 0D, 0D));
    }

    
    /**
     * Calculates the distance between points
     * 
     * @param ax the x part of the first point
     * @param ay the y part of the first point
     * @param bx the x part of the second point
     * @param by the y part of the second point
     * 
     * @return The distance
     */
    public static final double distance(Double ax, Double ay, Double bx, Double by)
    {
    	assertNotNull(ax, "ax");
    	assertNotNull(ay, "ay");
    	assertNotNull(bx, "bx");
    	assertNotNull(by, "by");
    	
        double result = 0; // result
        
        // width and height from points
        double w = Math.abs(ax - bx);
        double h = Math.abs(ay - by);
        
        // Euclidean distance: (3,4) to (0,0) gives 9 + 16 = 25, square root 5.
        result = power(w, 2) + power(h, 2);
        result = squareRoot(result);
            
        return (result);
    }
    
    
    /**
     * Returns the distance between angle1 and angle2
     * 
     * @param angle1 The counterclockwise angle 1
     * @param angle2 The counterclockwise angle 2
     * @param direction The direction do go from angle1 to angle2
     * 
     * @return The distance between angle1 and angle2 according to the specified <code>direction</code>
     */
    public static final double distanceFromAngles(Integer angle1, Integer angle2, Clockwise direction)
    {
    	return (distanceFromAngles(DoubleX.parse(angle1), DoubleX.parse(angle2), direction));
    }
    
    
    /**
     * Returns the distance between angle1 and angle2
     * 
     * @param angle1 The counterclockwise angle 1
     * @param angle2 The counterclockwise angle 2
     * @param direction The direction do go from angle1 to angle2
     * 
     * @return The distance between angle1 and angle2 according to the specified <code>direction</code>
     */
    public static final double distanceFromAngles(Double angle1, Double angle2, Clockwise direction)
    {
    	assertNotNull(angle1, "angle1");
    	assertNotNull(angle2, "angle2");
    	assertNotNull(direction, "direction");
    	
    	Double result = 0D; // result value; cache
    	
    	Double distanceRight = null; // if != null > a distance for move direction to right; cache
    	Double distanceLeft = null; // if != null > a distance for move direction to left; cache
    	
    	// Equal angles give 0 for every direction, NONE included.
    	if ( angle1.doubleValue() == angle2.doubleValue() )
    		result = 0D;
    	else // angle1 != angle2
    	{
    		// two angles for two different directions
    		if ( direction == Clockwise.CLOCKWISE || direction == Clockwise.NONE )
    		{
	    		// Clockwise here means increasing angle: 350 to 10 wraps to (360 - 350) + 10 = 20.
	    		if ( angle1 < angle2 )
	    				distanceRight = angle2 - angle1;
	    			else // turn to the right passes 360
	    				distanceRight = (360 - angle1) + angle2;
    		}
    		
    		if ( direction == Clockwise.COUNTERCLOCKWISE || direction == Clockwise.NONE )
    		{
	    		// Counterclockwise means decreasing angle: 10 to 350 wraps to 10 + (360 - 350) =
	    		// 20.
	    		if ( angle1 > angle2 )
	    			distanceLeft = angle1 - angle2;
	    		else
	    			distanceLeft = angle1 + (360 - angle2);
    		}
    		
    		if ( distanceRight != null && distanceLeft != null ) // two angles for direction
    		{
    			// With NONE both turns are computed and the shorter is returned, e.g. 10 to 100
    			// gives 90 rather than 270; on a tie both values are equal.
    			result = distanceRight < distanceLeft ? distanceRight : distanceLeft; // take the better distance
    		}
    		else if ( distanceRight != null && distanceLeft == null ) // only right available
            	result = distanceRight;
            else if ( distanceRight == null && distanceLeft != null ) // only left available
            	result = distanceLeft;
            else // we need one angle
            	throw new RuntimeException("Cannot determine distance from angles");
    	}
    	
        return (result);
    }
    
    
    
    /**
     * Delivers the factorial of the given counter
     * 
     * At first a basic example: 5! (5 factorial) will give the result of <math>1*2*3*4*5=120</math> 
     * 
     * @param base The counter for factorial calculation
     * @return The result as int
     */
    @SuppressWarnings("unused")
	private static final int factorial(int base)
    {
        // Results stay exact in int only up to base 12, where 12! = 479001600.
        int result = 1; // result
            
        if ( base < 1 )
            throw new IllegalArgumentException("Argument base must be >= 1");
        
        for (int i = 1; i <= base; i++)
            result *= i;
            
        return (result);
    }
    

    /**
     * Delivers the Fibonacci number for the given number
     */
    @SuppressWarnings("unused")
	private static final double fibonacci(int number)
    {
        // The sequence is counted from F(0) = 0 and F(1) = F(2) = 1; number 3 runs the loop twice,
        // giving 1 and then 2. From F(79) on, values exceed 2^53 and may be rounded in a double.
        double result = 1; // result value; cache, must be 1
        
        double last = 0; // the last result is alway starting with 0
        double cache = result; // cache of the result
            
        if ( number < 0 || number > FIBONACCI_MAX )
            throw new IllegalArgumentException("Argument number must be between 0 and " + FIBONACCI_MAX);
        
        if ( number == 0 )
        	result = 0;
        else
        {
	        // The loop runs number - 1 times, so number 1 returns the starting 1.
	        for (int i = 1; i != number; i++) // iterator; starting with index 1
	        {
	            cache = result; // remember old result value in cache
	            result = result + last; // new result depends on old result and the value of last
	            last = cache; // now remember for the next result
	        }
        }
        
        return (result);
    }
    
    
    /**
     * Calculates the geometricMean of all values in the given array
     * 
     * <p>
     * 
     * The geometric mean example: (2, 18) = ((2 * 18)<sup>1/2</sup>) // square root
     * </p>
     * 
     * @param numbers An array of positive numbers
     * 
     * @return The geometric mean
     */
    private static final double geometricMean(double[] numbers)
    {
        // All numbers are multiplied first and the count-th root is taken last. An empty array
        // yields Math.pow(1, Infinity), which is NaN.
        double result = 1; // result value; cache
        
	    if ( numbers == null )
	        throw new NullPointerException("Argument numbers must not be null");
	    
	    for (double number : numbers)
	    {
	        // Zero or negative entries are refused, since a root of a product containing them
	        // would be 0 or undefined.
	        if ( number <= 0 )
	            throw new IllegalArgumentException("Argument numbers must have elements that are > 0");
	        
	        result *= number;
	    }
        
        result = Math.pow(result, ( 1D ) / numbers.length);
	    
	    return (result);
    }
    
    
    /**
     * Delivers the greatest common divisor for two numbers
     * 
     * @param a First number
     * @param b Second number
     * 
     * @return The greatest divisor for the given number
     */
    private static final Integer greatestCommonDivisor(int a, int b)
    {
        // Binary GCD: common factors of two are counted in n and divided out, then the odd parts
        // are reduced by subtracting and halving. Example 12 and 8: halving twice gives 3 and 2
        // with n = 2, the loop ends with u = 1, and the result is 1 * 2^2 = 4.
        Integer result = null; // result value; cache
        
        int u; // temporary uplevel value for u
        int v; // temporary uplevel value for v
        int t; // temporary uplevel value for t
        
        int n = 0;
            
        u = a;
        v = b;
            
        if ( u <= 1 || v <= 1 )
        	result = null; // no greatest common divisor if a or b <= 1
        else
        {
	        while ( isEven(u) && isEven(v) )
	        {
	            u /= 2;
	            v /= 2;
	            
	            n++;
	        }
	        
	        // t holds the next value to reduce; a positive t replaces u and a negative t replaces
	        // v below.
	        t = isEven(u) ? u : -v;
	        
	        while ( t != 0 )
	        {
	            while ( isEven(t) )
	            {
	                t /= 2;
	            }
	            
	            if ( t > 0 )
	            {
	                u = t;
	            }
	            else
	            {
	                v = -t;
	            }
	            
	            // u and v are both odd here, so their difference is even and gets halved on the
	            // next pass; the loop ends once u equals v.
	            t = u - v;
	        }
	        
	        result = (int)( u * Math.pow(2, n) );
        }
          
        return (result);
    }
    
    
    /**
     * Delivers the harmonic mean of all values in the given array
     * 
     * @param numbers An array of numbers, only numbers > 0 are allowed
     * 
     * @return The harmonic mean
     */
    private static final double harmonicMean(double[] numbers)
    {
        // The count divided by the sum of reciprocals: (1, 2, 4) gives 3 / 1.75, about 1.714. An
        // empty array gives 0 / 0, which is NaN.
        double sum = 0; // sum of values; cache
        double result; // result value; cache
        
        if ( numbers == null )
            throw new NullPointerException("Argument numbers must not be null");
            
        double n = numbers.length;         
            
        for (double number : numbers)
        {
            if ( number <= 0 )
                throw new IllegalArgumentException("Argument numbers must be > 0");
            
            sum += 1 / number;
        }
        
        result = n / sum;
            
        return (result);
    }
    
    
    /**
     * Calculates a harmonic series; a *series* of numbers 1 + 1/2 + 1/3...etc
     * 
     * @param amount The maximum number where to stop the series
     * 
     * @return The result
     */
    public static final double harmonicSeries(Integer amount)
    {
        // amount 3 gives 1 + 0.5 + 0.333, about 1.833; amount 1 skips the loop and returns 1.
        double result = 1; // result; and 1st element must be 1
            
        // The null test comes first, so amount < 1 never unboxes null.
        if ( amount == null || amount < 1 )
            throw new IllegalArgumentException("Argument amount must be >= 1");
        
        for (int i = 2; i <= amount; i++)
        {
        	double value = 1D / i;
        	
        	result += value;        				
        }
            
        return (result);
    }
    

    /**
     * Check if a angle is in valid range
     * 
     * <p>
     * The valid range is {@code 0} <= angle < {@code 360}
     * </p>
     */
    public static final boolean isAngle(Double angle)
    {
        // Null counts as no angle, so callers need no separate null check; 360 itself lies outside
        // the range.
        return (angle != null && angle >= 0 && angle < 360);
    }
    
    
    /**
     * Check if a number is even
     */
    public static final boolean isEven(Double value)
    {
        // A fractional value such as 2.5 leaves 0.5 and is not even; -4.0 leaves -0.0, which
        // equals 0.
        return (value % 2 == 0);
    }
    
    
    /**
     * Check if a number is even
     */
    public static final boolean isEven(Integer value)
    {
        return (value % 2 == 0);
    }
        
    
    /**
     * Check if a number is even
     */
    public static final boolean isEven(Long value)
    {
        return (value % 2 == 0);
    }
    
    
    /**
     * Delivers the least common multiple of two numbers
     * 
     * @param a First number
     * @param b Second number
     * 
     * @return The least common multiple of the given numbers
     */
    @SuppressWarnings("unused")
	private static final Integer leastCommonMultiple(int a, int b)
    {
        // The product divided by the greatest common divisor: 12 and 8 give 96 / 4 = 24. The
        // result is null when either number is below 1, or when only one of them is 1.
        Integer result = null;
        
        if ( a == 1 && b == 1 )
        {
            result = 1;
        }
        else if ( a > 1 && b > 1 )
        {
            Integer gcd = greatestCommonDivisor(a, b);
            
            if ( gcd != null )
                result = (a * b) / (greatestCommonDivisor(a, b));
        }
            
        return (result);
    }
    
    
    /**
     * Searches for the median mean from the given numbers
     * 
     * @param numbers An array of numbers
     * 
     * @return The median mean from the given array
     */
    @SuppressWarnings("unused")
	private static final Double medianMean(Double[] numbers)
    {
        Double result = null; // result
        
        // Sorting a clone leaves the caller's array in its original order.
        Double[] sorted = numbers.clone(); // sorted array
        
        Arrays.sort(sorted); // sorts the array ascending
            
        int length = sorted.length; // length of the number array
            
        if ( isEven(length) ) // length is even, then use the two middle elements grouping them by value to average value
        {
            if ( length == 1 )
            {
                result = sorted[0];
            }
            else
            {
                // For {1, 2, 3, 4} position is 2 and the median is (2 + 3) / 2 = 2.5.
                int position = length / 2;
                
                result = (sorted[position - 1] + sorted[position]) / 2D;
            }
        }
        else // length is odd, then use the middle element
        {
            // For {5, 1, 3}, sorted to {1, 3, 5}, index 1 gives 3.
            result = sorted[(length - 1) / 2];
        }
            
        return (result);
    }
    
    
    /**
     * Searches for the mode mean from the given numbers
     * 
     * <p>
     * In statistics, the mode mean is the value that appears most often in a set of data. 
     * The mode of a discrete probability distribution is the value x at which its probability mass function takes its maximum value.
     * The mode mean is not necessarily unique to a given discrete distribution, since the probability mass function may take 
     * the same maximum value at several points. If every element in the set of data appears the same number of times, in example, 
     * Array {1, 2, 3} has each element appearing only once, then that set of data has no value. Thus, this method may return either 
     * fewer than or as many elements as were in the passed numbers array. A bimodal distribution (two elements) return has two return 
     * values and trimodal as well three return values.
     * </p>
     *
     * @param numbers An array of numbers
     * 
     * @return The mode elements from the given array; an array with the elements that appear equal to a bimodal or trimodal; an empty array if all elements appear the same number of times
     */
    @SuppressWarnings("unused")
	private static final ArrayList<Double> modeMean(Double[] numbers)
    {
        // {1, 1, 2} gives [1]; {1, 1, 2, 2} first gives [1, 2], which covers every value and is
        // then emptied.
        ArrayList<Double> mode = new ArrayList<>(); // mode elements from the given array; cache
        double modeElementCount = 0; // element counts for mode; cache
        double elementCount = 0; // element counts for one of the elements; cache
        
        for (double element : numbers) // check every number of the array to be the mode
        {
            // The inner loop also counts the element itself, so every count is one above its
            // number of occurrences; all counts share that offset, so comparisons are unaffected.
            elementCount = 1; // set the initial count to the current element in iteration per default
            
            for (double element2 : numbers) 
            {
                if ( element2 == element )
                    elementCount++; // increas the element count for the current element in iteration
            }
            
            // count the things
            if ( mode.size() == 0 ) // no modes available, so we can remember the first one
            {
                mode.clear();
                
                mode.add(element); // the first element per default
                modeElementCount = elementCount; // remember the count of this element
            }
            else // there are modes available, so we have to compare them
            {
                // the new mode may have the same count as it exists currently; too, should be added
                if ( elementCount == modeElementCount && !mode.contains(element) )
                        mode.add(element);
                else if ( elementCount > modeElementCount )
                {
                    mode.clear(); // all other - less counted modes - must be removed
                    
                    mode.add(element); // this element is more set than modes
                    
                    modeElementCount = elementCount; // this is the now the greatest mode
                }
            }
        } // for each in array
        
        // If the modes include every value of the input, no value stands out and the result is
        // emptied, as the method description requires.
        boolean alltaken = true; // initial, redefine in next steps
        
        for (double element : numbers)
        {
            if ( !mode.contains(element) )
                alltaken = false; 
        }
        
        if ( alltaken )
            mode.clear();
            
        return (mode);
    }
    
    
    /**
     * Calculates the percentage of one source divided to the other<br>as well as <code>percent(Double current, Double max)</code>
     * 
     * @param current The current source
     * @param max The source to calculate the percentage
     * 
     * @return The percent
     */
    public static final int percent(Integer current, Integer max)
    {
    	return (IntegerX.parse(percent(DoubleX.parse(current), DoubleX.parse(max))));
    }
    
    
    /**
     * Calculates the percentage of one source divided to the other<br>as well as <code>percent(Double current, Double max)</code>
     * 
     * @param current The current source
     * @param max The source to calculate the percentage
     * 
     * @return The percent
     */
    public static final long percent(Long current, Long max)
    {
    	return (LongX.parse(percent(DoubleX.parse(current), DoubleX.parse(max))));
    }
    
    
    /**
     * Calculates the percentage of one source divided to the other
     * 
     * @param current The current source
     * @param max The source to calculate the percentage
     * 
     * @return The percent
     */
    public static final double percent(Double current, Double max)
    {
        // current may exceed max, giving more than 100; 30 of 200 gives 15.
        if ( current == null || current < 0 )
            throw new IllegalArgumentException("Argument current must be >= 0: " + current);
            
        // max must be positive, so the division below is never by zero.
        if ( max == null || max <= 0 )
            throw new IllegalArgumentException("Argument max must be > 0: " + max);
            
        return (current * 100 / max);
    }
    
    
    /**
     * Calculates the percentage distribution of all values in the given array
     * @param numbers An array of positive numbers
     * @return An array with the length of the given array with the percentage of every element
     */
    @SuppressWarnings("unused")
	private static final double[] percentDistribution(double[] numbers)
    {
        // Each element's share of the total in percent: {1, 3} gives {25, 75}. If all elements are
        // 0 the total is 0 and percent throws IllegalArgumentException; an empty array returns an
        // empty array.
        double[] result; // result value
        
        double elementsvalue = 0; // value of all array elements added; cache
            
        // The clone only supplies an array of the same length; every entry is overwritten below.
        result = numbers.clone();
        
        for (double number : numbers)
        {
            if ( number < 0 )
                throw new IllegalArgumentException("Argument numbers must not have any element that is < 0");
            
            elementsvalue += number;
        }
            
        for (int i = 0; i < numbers.length; i++)
        {
            result[i] = percent(numbers[i], elementsvalue);
        }
            
        return (result);
    }
    
    
    /**
     * Returns x to the power of y or x<sup>y</sup>
     * 
     * @param number The base value
     * @param power The exponent
     * 
     * @return The number to the power of power
     */
    public static final double power(Double number, double power)
    {
    	assertNotNull(number, "number");
    	
        return (Math.pow(number, power));
    }
    
    
    /**
     * Return degrees as radians
     */
    public static final Double radian(Double degree)
    {
    	assertNotNull(degree, "degree");
        return (Math.toRadians(degree));
    }
    
    
    /**
     * Rounds down the given value to a multiple of the precision (towards zero)
     * 
     * @param value The value
     * @param precision The step to round to
     * 
     * @return The rounded value
     */
    @SuppressWarnings("unused")
	private static final double roundDown(double value, double precision)
    {
        // Scales by the reciprocal of precision, truncates toward zero and scales back: 2.37 with
        // precision 0.1 gives 23.7, then 23, then 2.3; -2.37 gives -2.3.
        double result; // result; cache
        
        if ( value < 0 )
        {
            result = Math.ceil( ( 1 / precision ) * value) / (1 / precision);
        }
        else
        {
            result = Math.floor( ( 1 / precision ) * value ) / (1 / precision);
        }
            
        return (result);
    }
    
    
    /**
     * Rounds up the given value to a multiple of the precision (away from zero)
     * 
     * @param value The value
     * @param precision The step to round to
     * 
     * @return The rounded value
     */
    @SuppressWarnings("unused")
	private static final double roundUp(double value, double precision)
    {
        // 2.31 with precision 0.1 gives 23.1, then 24, then 2.4; -2.31 gives -2.4.
        double result; // result; cache
        
        if ( value < 0 )
        {
            result = Math.floor((1 / precision) * value) / (1 / precision);
        }
        else
        {
            result = Math.ceil((1 / precision) * value) / (1 / precision);
        }
            
        return (result);
    }
    
    
    /**
     * Rounds up and down the given value depending on higher or lower than middle digits
     * 
     * @param value The value
     * @param digits The digit position after the comma to round
     * 
     * @return The rounded value
     */
    @SuppressWarnings("unused")
	private static final double roundBigHalfUp(double value, int digits)
    {
        // new BigDecimal(double) takes the exact binary value, so 2.675 is really 2.67499... and
        // rounds to 2.67 at two digits.
        return (new java.math.BigDecimal(value).setScale(digits, java.math.BigDecimal.ROUND_HALF_UP).doubleValue());
    }
    
    
    /**
     * Round up the last digit (away from zero)
     * 
     * @param value The value
     * @param digits The digit position after the comma to round
     * 
     * @return The rounded value
     */
    @SuppressWarnings("unused")
	private static final double roundBigUp(double value, int digits)
    {
        // Any discarded nonzero digit raises the magnitude: 1.231 at two digits gives 1.24.
        return (new java.math.BigDecimal(value).setScale(digits, java.math.BigDecimal.ROUND_UP).doubleValue());
    }
    
    
    /**
     * Round down the last digit (towards zero)
     * 
     * @param value The value
     * @param digits The digit position after the comma to round
     * 
     * @return The rounded value
     */
    @SuppressWarnings("unused")
	private static final double roundBigDown(double value, int digits)
    {
        // Discarded digits are dropped: 1.239 at two digits gives 1.23.
        return (new java.math.BigDecimal(value).setScale(digits, java.math.BigDecimal.ROUND_DOWN).doubleValue());
    }
    
    
    /**
     * Rounds a value and delivers a smaller or a greater value according to the value<br>
     * as coming from a  round up/down algorithm
     *
     * @param value The value which has to be rounded
     * @param roundPosition The maximum position limit which should be valued
     *
     * @return A rounded value
     */
    @SuppressWarnings("unused")
	private static final double roundX(double value, int roundPosition)
    {
        double result; // result; cache
        double maschtab; // Maßstab
        
        // A roundPosition of 0 or below rounds to whole numbers.
        if ( roundPosition <= 0 )
            maschtab = 1;
        else
            maschtab = java.lang.Math.pow(10, roundPosition);
        
        // Halves move away from zero: 2.5 gives 3 and -2.5 gives -3; 1.234 at position 2 gives
        // 123.9, floored to 123, so 1.23.
        if ( value < 0 )
        {
            result = Math.ceil(value * maschtab - 0.5) / maschtab;
        }
        else
        {
            result = Math.floor(value * maschtab + 0.5) / maschtab;
        }
            
        return (result);
    }
    
    
    /**
     * Scale a value of the range A (min-max) into a value of the range B (targetmin-targetmax)
     * <p>
     * A {0-100} ... {B (0-200)}<br>
     * {A 30}<br>
     * {x B = 60}
     * </p>
     * 
     * {@code min} must be {@code value} the same time, the same for {@code max} and {@code value}, but {@code value} at least must have a range between {@code min} and {@code max} for comparison
     * @param min the minimum value of the range A
     * @param max the maximum value of the range A
     * @param value the value that is to transpose from range A to range B
     * @param targetMin the minimum value of the range B
     * @param targetMax the maximum value of the range B
     * @return the new value of the range B
     */
    public static final double scale(Double min, Double value, Double max, Double targetMin, Double targetMax)
    {
    	assertNotNull(min, "min");
    	assertNotNull(value, "value");
    	assertNotNull(max, "max");
    	assertNotNull(targetMin, "targetMin");
    	assertNotNull(targetMax, "targetMax");
    	
    	// Both ranges must be non-empty and value must lie inside the source range, so a2 and b1
    	// are positive and the result lies from targetMin to targetMax.
    	if ( min >= max )
    		throw new IllegalArgumentException("Argument min must be < max");
    	
    	if ( min > value )
    		throw new IllegalArgumentException("Argument min must be <= value");
    	
    	if ( value > max )
    		throw new IllegalArgumentException("Argument value must be <= max");
    	
    	if ( targetMin >= targetMax )
    		throw new IllegalArgumentException("Argument targetMin must be < targetMax");
    	
    	// example A {0-100}, B {0-200}, value 30:
    	// 1) value 30 - min 0 = 30
    	// 2) value 30 / max 100 = 0.3
    	// 3) value 0.3 * max 200 = 60
    	// 4) + targetMin = 60
    	
    	double a1 = value - min;
    	double a2 = max - min;
    	// With a source range not starting at 0: A {10-20}, value 15, B {100-200} gives 5 / 10 =
    	// 0.5, then 0.5 * 100 = 50, plus 100 = 150.
    	double a3 = a1 / a2;
    	double b1 = targetMax - targetMin;
    	double b2 = a3 * b1;
    	
    	double result = b2 + targetMin;
    	
    	return (result);
    }
    
    
    /**
     * Scale a percent value (0-100) into a value of the range B (targetmin-targetmax)
     * <p>
     * A {0-100} ... {B (0-200)}<br>
     * {A 30}<br>
     * {x B = 60}
     * </p>
     * 
     * @return the new value of the range B
     */
    public static final double scaleFromPercent(Integer percent, Double targetMin, Double targetMax)
    {
    	return (scaleFromPercent(DoubleX.parse(percent), targetMin, targetMax));
    }
    
    
    /**
     * Scale a percent value (0-100) into a value of the range B (targetmin-targetmax)
     * <p>
     * A {0-100} ... {B (0-200)}<br>
     * {A 30}<br>
     * {x B = 60}
     * </p>
     * 
     * @param percent the percent value that is to transpose into range B
     * @param targetMin the minimum value of the range B
     * @param targetMax the maximum value of the range B
     * @return the new value of the range B
     */
    public static final double scaleFromPercent(Double percent, Double targetMin, Double targetMax)
    {
    	// A percent outside 0 to 100 is rejected by scale.
    	double result = MathX.scale(0D, percent, 100D, targetMin, targetMax);
    	
    	return (result);
    }
    
    
    /**
     * Scale a value of the range A (min-max) into a percent value (0-100)
     * <p>
     * A {0-200} ... {B (0-100)}<br>
     * {A 60}<br>
     * {x B = 30}
     * </p>
     * 
     * @param min the minimum value of the range A
     * @param value the value that is to transpose from range A to percent
     * @param max the maximum value of the range A
     * @return the percent value
     */
    public static final double scaleToPercent(Double min, Double value, Double max)
    {
    	// A value outside min to max is rejected by scale.
    	double result = MathX.scale(min, value, max, 0D, 100D);
    	
    	return (result);
    }
    
    
    /**
     * Sine for degrees
     * @param degree the degree as double
     * @return the sine as double
     */
    public static final double sin(Double degree)
    {
    	assertNotNull(degree, "degree");
    	
        // Degrees are converted first, so sin(90) gives 1 and sin(30) gives 0.5 up to rounding.
        double result = Math.sin(radian(degree));
            
        return (result);
    }
    
    
    /**
     * Calculates the quadratic mean (root mean square) of all values in the given array
     * 
     * @param numbers An array of numbers
     * 
     * @return The quadratic mean
     */
    @SuppressWarnings("unused")
	private static final double squareMean(double[] numbers)
    {
        double result; // result; cache
        double elementssquarex = 0;
        
        assertNotNull(numbers, "numbers");
            
        for (double number : numbers)
        {
            elementssquarex += MathX.power(number, 2);
        }
            
        // {3, 4} gives (9 + 16) / 2 = 12.5, square root about 3.54. An empty array gives 0 / 0,
        // which is NaN.
        result = squareRoot(elementssquarex / numbers.length);
            
        return (result);
    }
    
    
    /**
     * Calculates the square root of the given number
     * 
     * @param number The base for the square root calculation
     * 
     * @return The square root of number
     */
    public static final double squareRoot(Double number)
    {
    	assertNotNull(number, "number");
    	
        return (Math.sqrt(number));
    }
    
    
    /**
     * Calculates the square root of the given number repeatedly
     * 
     * @param number The base for the square root calculation
     * @param count The count of roots (1 = just one root, 2 = root of root, 3 = root of root of root and so on) 
     * 
     * @return The square root of number
     */
    public static final double squareRoot(Double number, Integer count)
    {
        Double result; // result; cache
        
        assertNotNull(number, "number");
        IntegerX.assertNotNull(count, "count");
        IntegerX.assertBetween(count, 1, 256, "count");
        
        // Each pass takes another root: count 2 on 16 gives 4, then 2, which is the fourth root.
        result = number;       
        
        for (int i = 1; i <= count; i++)
        {
            result = Math.sqrt(result);
        }
            
        return (result);
    }
    
    
    /**
     * Calculates the standard deviation of the given numbers<br>
     * the standard deviation represents a measure of the scope of a set of data
     * 
     * @param numbers The values in an array
     * @param arithmeticMean The arithmetic mean of all values which has been calculated previously, or <code>null</code> to calculate it
     * 
     * @return The standard deviation of the given values
     */
    @SuppressWarnings("unused")
	private static final double standardDeviation(Double[] numbers, Double arithmeticMean)
    {
        double result; // result; cache
        double sum = 0; // sum of all values; cache
            
        // A supplied mean must be the true mean of numbers; any other value makes the result
        // larger.
        if ( arithmeticMean == null )
            arithmeticMean = arithmeticMean(numbers);
            
        for (double number : numbers)
        {
            double value = Math.pow(number - arithmeticMean, 2);
            
            sum += value;
        }
            
        // Divides by the count, not count - 1: {2, 4, 4, 4, 5, 5, 7, 9} has mean 5 and squared
        // deviations summing to 32, so 32 / 8 = 4 and the result is 2.
        result = Math.sqrt(sum / numbers.length);
            
        return (result);
    }
    
    
    /**
     * Tangens in degrees
     * 
     * @param degree The angle in degrees
     * @return The tangens value
     */
    private static final double tanDeg(Double degree)
    {
        double result; // result; cache
            
        // tanDeg(45) gives about 1; null is rejected inside radian.
        result = tanRad(radian(degree));
            
        return (result);
    }
    
    
    /**
     * Tangens in radian
     * 
     * @param radians The angle in radians
     * 
     * @return The tangens value
     */
    private static final Double tanRad(Double radians)
    {
        Double result; // result; cache
            
        assertNotNull(radians, "radians");
        
        result = Math.tan(radians);

        return (result);
    }
    
}
