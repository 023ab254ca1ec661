// The sprite tinted by the model colour; output premultiplied and faded by the colour's alpha.
precision mediump float;
uniform sampler2D u_Texture1;
varying vec4 v_Color;
varying vec2 v_TexCoordinateAtlas;

void main()
{
    vec4 t = texture2D(u_Texture1, v_TexCoordinateAtlas);
    gl_FragColor = vec4(t.rgb * v_Color.rgb, t.a) * v_Color.a;
}
