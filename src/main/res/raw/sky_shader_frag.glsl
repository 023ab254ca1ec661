// The gradient with a faint paper grain that follows the crinkle coordinates.
precision mediump float;
varying vec4 v_Color;
varying vec2 v_TexCoordinate;

void main()
{
    float grain = 0.015 * sin(v_TexCoordinate.x * 251.0) * sin(v_TexCoordinate.y * 173.0);
    gl_FragColor = vec4(v_Color.rgb * (1.0 + grain) * v_Color.a, v_Color.a);
}
